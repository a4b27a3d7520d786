/*
 * Keeps the webcam list for the current resort and season and serves per-cam images. reload picks
 * the seasonal configuration, derives the feed URL or a static list, then starts setup requests
 * and a list fetch. parseCams turns a JSON or XML feed into entries appended to activeCams.
 * getCamImage serves images from the cache and otherwise starts a load for each cam, using a
 * "request" marker so that only one load runs per cam. The shared state is the public fields,
 * which callbacks and broadcast receivers read and change.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import java.io.File;
import java.io.StringReader;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import model.FlagValue;
import model.ListModel;
import model.Dictionary;
import network.ListResponseCallback;

import com.welriria.cells.DispatchingReceiver;

import okhttp3.Request;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class CamsManager {
    public static final String camUpdatedAction = ResortApp.packageName + ".camUpdated";
    public static final String camsUpdatedAction = ResortApp.packageName + ".camsUpdated";
    /**
     * Lazily created by getInstance; the constructor is also public.
     */
    public static CamsManager instance = null;

    public Dictionary camsConfig;
    /**
     * Either restored from the cached CamsList.plist or taken directly from the configuration's
     * "cams" list.
     */
    public ListModel camsList;
    public ListModel activeCams;
    public String camsUrl;
    /**
     * Null after reload; set from the cached list file's modification time, and used to decide
     * whether an ETag is sent.
     */
    public Date lastUpdated;
    /**
     * Guards fetchCamsList so only one list request is enqueued at a time.
     */
    public boolean requestInFlight;

    public final ImageCache imageCache = new ImageCache(20);

    public static CamsManager getInstance() {
        if (instance == null) instance = new CamsManager();
        return instance;
    }

    public CamsManager() {
        super();

        DispatchingReceiver receiver = new DispatchingReceiver(this, 5);
        IntentFilter intentFilter = new IntentFilter(".appToForeground");
        intentFilter.addAction(".switchSeason");
        intentFilter.addAction(".networkOn");
        ResortApp.broadcaster.registerReceiver(receiver, intentFilter);

        // reload clears lastUpdated, so the file timestamp has to be read after it. As a result,
        // the fetch started inside reload here never sends If-None-Match.
        reload();

        File file = new File(ResortApp.cacheDir, "CamsList.plist");
        if (file.exists()) lastUpdated = new Date(file.lastModified());
    }

    /**
     * Returns true for JSON whenever it parses, even if no cams are found. Returns false for XML
     * only if parsing throws. Entries are appended to activeCams without clearing it first.
     * Dictionary.put takes the value first and the key second.
     */
    public static boolean parseCams(CamsManager manager, String feedText) {
        boolean error = false;

        if (GeoUtils.isJson(feedText)) {
            FlagValue camsObj = GeoUtils.parseJson(feedText);

            if (camsObj != null) {
                ListModel camsList = null;

                // These two resort ids send an object whose "WebCams" list uses a different set of
                // field names.
                if (ResortApp.resortId == 14 || ResortApp.resortId == 12) {
                    ListModel webCamList = (ListModel)((Dictionary)camsObj).get("WebCams");

                    for (int i = 0; i < webCamList.items.size(); i++) {
                        Dictionary cam = (Dictionary)webCamList.items.get(i);
                        Dictionary entry = new Dictionary();

                        entry.put(cam.get("Title"), "name");
                        String image = cam.getString("FullImageUrl");
                        // Falls back to the thumbnail when the full image URL is not a valid URL.
                        if (URLUtil.isValidUrl(image))
                            entry.put(image, "camURL");
                        else
                            entry.put(cam.getString("ThumbnailUrl"), "camURL");
                        entry.put(cam.get("IframeUrl"), "controlURL");

                        manager.activeCams.add(entry);
                    }
                } else {
                    camsList = (ListModel)camsObj;
                }

                if (camsList != null) {
                    for (int i = 0; i < camsList.items.size(); i++) {
                        Dictionary cam = (Dictionary)camsList.items.get(i);

                        // Inactive cams are dropped, so feed positions and activeCams positions
                        // can differ.
                        if (cam.getBoolean("isActive")) {
                            Dictionary entry = new Dictionary();

                            entry.put(cam.get("name"), "name");
                            String shortName = cam.getString("shortName");
                            if (shortName != null && !shortName.isEmpty())
                                entry.put(cam.get("shortName"), "camShortName");
                            entry.put(cam.getString("staticImageUrl"), "camURL");
                            String placeholder = cam.getString("placeholderUrl");
                            if (placeholder != null && !placeholder.isEmpty())
                                entry.put(cam.get("placeholderUrl"), "placeholderURL");

                            String videoURL = cam.getString("streamingUrl");
                            if (videoURL != null && !videoURL.isEmpty())
                                entry.put(videoURL, videoURL.contains("m3u8") ? "videoURL" : "controlURL");

                            manager.activeCams.add(entry);
                        }
                    }
                }
            }
            return camsObj != null;
        }

        // Any text that is not JSON is treated as an XML feed and handed to CamListXmlHandler.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlreader = saxParser.getXMLReader();
            // External entities are not resolved; parsers that do not know these features keep their defaults
            try {
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }

            CamListXmlHandler handler = new CamListXmlHandler(manager);
            xmlreader.setContentHandler(handler);
            xmlreader.parse(new InputSource(new StringReader(feedText)));
        } catch(Exception e) {
            e.printStackTrace();
            error = true;
        }

        return !error;
    }

    /**
     * Returns the cached bitmap, or null while a load is pending or no image is available.
     */
    public final Bitmap getCamImage(int n) {
        if (n < camsList.items.size()) {
            Dictionary cam = (Dictionary)camsList.get(n);
            String cacheKey = String.format("cam_image%d",n);
            Bitmap img = null;

            // Cached images are reused until the refresh interval (unset or -1: the resort's default) has passed
            long interval = KeyHelper.getLong("RT-RefreshIntervalCams");
            // Example: with an interval of 60000 ms and a cam dated 30 s ago, the cache is
            // consulted. If the cam is dated 90 s ago, the cached image is ignored and a reload is
            // triggered.
            if (System.currentTimeMillis() - cam.getLong("date") < (interval > 0 ? interval : LiftStatusManager.defaultRefreshMs))
                img = (Bitmap) imageCache.get(cacheKey);

            // The "request" marker stops repeated calls from starting duplicate loads for the same
            // cam.
            if (img == null && cam.get("request") == null) {
                if (ResortApp.isNetworkAvailable()) {
                    cam.put("active", "request");
                    loadCamImage(n, false);
                } else ResortApp.broadcastIntent(camUpdatedAction, 256 | n, null);
            }

            return img;
        }
        return null;
    }

    /**
     * When loadPlaceholder is true, placeholderURL is loaded instead of camURL. The callback gets
     * the index, the cam and the URL to store the result.
     */
    public final void loadCamImage(int index, boolean loadPlaceholder) {
        if (index < camsList.items.size()) {
            Dictionary cam = (Dictionary)camsList.get(index);
            String url = cam.getString(loadPlaceholder ? "placeholderURL" : "camURL");

            // Fetching image for a cam
            ResortApp.networkCache.fetchUrl(url, new CameraImageCallback(this, index, cam, url));
        }
    }

    public final String getCamName(int n) {
        if (n < camsList.items.size())
            return ((Dictionary)camsList.get(n)).getString("name");
        return null;
    }

    public final void fetchCamsList() {
        // Skips the fetch when there is no feed URL, when a request is already pending, or when
        // the device is offline.
        if (camsUrl != null && !requestInFlight && ResortApp.isNetworkAvailable()) {
            // Skips the fetch if the stored last-check date counts as recent.
            if (!GeoUtils.isRecent(KeyHelper.getDate("RT-CamsLastCheck"))) {
                requestInFlight = true;

                // Fetching the list of webcams
                Request.Builder b = new Request.Builder();
                b.url(camsUrl);
                // The ETag is sent only when a cached list exists, so the server's not-modified
                // reply always has a list to fall back on.
                if (lastUpdated != null) {
                    if (KeyHelper.prefs.contains("RT-CamsLastETag"))
                        b.header("If-None-Match", KeyHelper.getString("RT-CamsLastETag"));
                }
                Request request = b.build();

                ResortApp.networkCache.enqueue(request, new ListResponseCallback(this, 12));
            }
        }
    }

    /**
     * Reload order: choose the config, set up the URL and list, request setups, drop cached
     * images, then fetch.
     */
    public final void reload() {
        lastUpdated = null;
        camsConfig = null;
        camsUrl = null;
        // The summer file is tried first in summer, and the standard "Cams" file is the fallback.
        if (ResortApp.resortManager.summerActive)
            camsConfig = (Dictionary)GeoUtils.loadPlist(null, "Cams_summer");
        if (camsConfig == null)
            camsConfig = (Dictionary)GeoUtils.loadPlist(null, "Cams");

        if (camsConfig != null) {
            ListModel urls = (ListModel)camsConfig.get("urls");
            // A "urls" key means the list is downloaded. Without it, the config's static "cams"
            // list is used and camsUrl stays null, so fetchCamsList does nothing.
            if (urls != null) {
                if (urls.items.size() > 0) {
                    camsUrl = ((Dictionary)urls.get(0)).getString("url");
                } else
                    camsUrl = "https://webcams.example/getWebcamFeed?resortId="+ResortApp.resortManager.getResortId();
                camsList = (ListModel)GeoUtils.loadPlist(ResortApp.cacheDir, "CamsList.plist");
                // With no cached list, an empty list keeps the index checks in the getters
                // working.
                if (camsList == null)camsList = new ListModel(new FlagValue[0]);
            } else camsList = (ListModel)camsConfig.get("cams");

            requestSetups();
            // Cached images are keyed by index, and after a reload an index may refer to a
            // different cam.
            imageCache.evictAll();
            fetchCamsList();
        }
    }

    /**
     * Sends one request for each cam that has a setupURL, and each request gets its own callback
     * bound to that cam.
     */
    public final void requestSetups() {
        if (ResortApp.isNetworkAvailable()) {
            for (int i = 0; i < camsList.items.size(); i++) {
                Dictionary cam = (Dictionary)camsList.items.get(i);
                if (cam.getString("setupURL") != null) {
                    String setupUrl = cam.getString("setupURL");
                    FeedResponseCallback callback = new FeedResponseCallback(this, cam, 0);
                    try {
                        Request.Builder b = new Request.Builder();
                        b.url(setupUrl);
                        ResortApp.networkCache.enqueueRequest(0, b.build(), callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
