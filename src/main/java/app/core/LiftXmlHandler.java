package app.core;

import java.util.Arrays;
import java.util.List;

import model.Dictionary;
import model.NumberValue;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an XML lift feed: {@code <lifts updated="..."><lift id="..." name="..."
 * status="open" hours="8:30-16:00" area="..."/></lifts>}. Each lift goes to parent.pendingLifts
 * with the status as a code: 0 closed, 1 open, 2 standby, 3 delayed, 4 unknown, 5 expected.
 */
public final class LiftXmlHandler extends DefaultHandler {
    private static final List<String> statusNames = Arrays.asList("closed", "open", "standby", "delayed", "unknown", "expected");
    public final LiftStatusManager parent;

    public LiftXmlHandler(LiftStatusManager parent) {
        this.parent = parent;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("lifts")) {
            parent.latestUpdated = attributes.getValue("updated");
        } else if (localName.equals("lift")) {
            Dictionary lift = new Dictionary();
            lift.put(attributes.getValue("id"), "liftID");
            lift.put(attributes.getValue("name"), "name");
            lift.put(attributes.getValue("hours"), "liftHours");
            lift.put(attributes.getValue("area"), "groupName");
            String status = attributes.getValue("status");
            int code = status == null ? -1 : statusNames.indexOf(status.toLowerCase());
            lift.put(new NumberValue(code < 0 ? 4 : code), "status");
            parent.pendingLifts.add(lift);
        }
    }
}
