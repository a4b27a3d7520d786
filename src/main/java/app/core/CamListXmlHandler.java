/*
 * SAX handler that fills the activeCams list of a CamsManager while a camera feed is parsed. On
 * every start tag it resolves the mode for the current resortId. For modes 1, 10, 14 and 16, a cam
 * element's url attribute becomes camURL; for mode 18, its src attribute does. Each new entry,
 * holding the name attribute and camURL, is appended to activeCams. Other modes and other elements
 * add nothing.
 */
package app.core;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import model.Dictionary;


// Turns <cam> elements into camera entries; the attribute holding the image URL depends on the feed type.
public final class CamListXmlHandler extends DefaultHandler {
    public String text;
    public Dictionary currentCam;
    public final CamsManager camsManager;

    public CamListXmlHandler(CamsManager manager) {
        this.camsManager = manager;
    }

    @Override
    public final void characters(char[] chars, int start, int length) {
        // Text is appended only while text is already non-null, and endElement sets it back to
        // null after each element.
        String current = this.text;
        if (current != null) {
            this.text = current.concat(String.valueOf(chars, start, length));
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        int mapped = FeedTypeSwitchMap.mapping[FeedModeResolver.resolve(ResortApp.resortId)];
        this.text = null;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        Dictionary cam;
        int mode = FeedModeResolver.resolve(ResortApp.resortId);
        CamsManager manager = this.camsManager;
        // Example: in mode 10, a cam element with name and url attributes adds one entry holding
        // those two values. In mode 18 the same element reads src instead, and getValue yields
        // null when that attribute is absent.
        if (mode == 1 || mode == 10 || mode == 14 || mode == 16) {
            if (localName.equals("cam")) {
                cam = new Dictionary();
                currentCam = cam;
                cam.put(attributes.getValue("name"), "name");
                currentCam.put(attributes.getValue("url"), "camURL");
                manager.activeCams.add(currentCam);
                return;
            }
        } else if (mode == 18 && localName.equals("cam")) {
            cam = new Dictionary();
            currentCam = cam;
            cam.put(attributes.getValue("name"), "name");
            currentCam.put(attributes.getValue("src"), "camURL");
            manager.activeCams.add(currentCam);
        }
    }
}
