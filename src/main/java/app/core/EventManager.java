package app.core;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.welriria.apis.IndexPath;
import com.welriria.cells.DispatchingReceiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import model.Dictionary;
import model.ListModel;

import callbacks.Delegate;

/**
 * Events: the Events settings name an iCalendar feed; each upcoming VEVENT becomes a row with
 * eventTitle, eventDate, eventDisplayDate, and eventDetail, eventLink, eventImageURL when given.
 * Event pictures are cached as PNG files in the cache directory.
 */
public final class EventManager implements Delegate {
    public static final String NOTE_EVENTS_UPDATED = ResortApp.packageName + ".eventsUpdated";
    /** An event picture was saved; noteIndex is the request id (0 list row, 1 detail row), noteTag the IndexPath. */
    public static final String imageAction = ResortApp.packageName + ".eventImageLoaded";
    public static EventManager instance;

    /** Day of the month, for the day's calendar picture "event<day>_w". */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.US);
    public Dictionary eventsData;
    public ListModel events = new ListModel(0);
    private final HashSet<String> requested = new HashSet<>();
    private boolean loading;
    private long lastRefresh;

    public static EventManager getInstance() {
        if (instance == null)
            instance = new EventManager();
        return instance;
    }

    public EventManager() {
        // Set first: broadcasts are delivered at once and their receivers ask for the instance.
        instance = this;
        IntentFilter filter = new IntentFilter(".appToForeground");
        filter.addAction(".networkOn");
        filter.addAction(".switchSeason");
        ResortApp.broadcaster.registerReceiver(new DispatchingReceiver(this, 9), filter);
        onSeasonSwitch();
    }

    public void onSeasonSwitch() {
        Dictionary summer = ResortApp.resortManager.summerActive ? (Dictionary) GeoUtils.loadPlist(null, "Events_summer") : null;
        eventsData = summer != null ? summer : (Dictionary) GeoUtils.loadPlist(null, "Events");
        events = new ListModel(0);
        lastRefresh = 0;
        refresh(true);
    }

    /** Fetches the feed unless a fetch runs or the last one is within the refresh interval; returns whether one runs. */
    public boolean refresh(boolean force) {
        long interval = force ? 0 : KeyHelper.getLong("RT-RefreshIntervalEvents");
        if (eventsData != null && !loading && System.currentTimeMillis() - lastRefresh > interval && ResortApp.isNetworkAvailable()) {
            loading = true;
            ResortApp.networkCache.load(this, eventsData.getString("url"), null, interval);
        }
        return loading;
    }

    @Override
    public void onLoadFailed() {
        loading = false;
        ResortApp.broadcastAction(NOTE_EVENTS_UPDATED);
    }

    @Override
    public void onDataLoaded(String data, String url) {
        loading = false;
        lastRefresh = System.currentTimeMillis();
        String format = eventsData.getString("dateFormat");
        SimpleDateFormat display = new SimpleDateFormat(format != null ? format : "EEE, MMM d, h:mm a", Locale.US);
        ListModel list = new ListModel(20);
        Dictionary event = null;
        Date now = new Date(), end = null;
        // Folded lines go on after a line break and one space or tab.
        for (String line : data.replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0)
                continue;
            String name = line.substring(0, colon), value = unescape(line.substring(colon + 1));
            String property = name.split(";")[0];
            if (line.equals("BEGIN:VEVENT")) {
                event = new Dictionary();
                end = null;
            } else if (event == null) {
                continue;
            } else if (line.equals("END:VEVENT")) {
                Date start = event.getDate("eventDate");
                // Events that have ended (or, without an end, started before today) are left out.
                if (start != null && (end != null ? end.after(now) : start.after(now) || GeoUtils.isSameDay(null, start))) {
                    event.put(display.format(start), "eventDisplayDate");
                    list.add(event);
                }
                event = null;
            } else if (property.equals("SUMMARY")) {
                event.put(value, "eventTitle");
            } else if (property.equals("DESCRIPTION")) {
                event.put(TextUtils.htmlEncode(value).replace("\n", "<br>"), "eventDetail");
            } else if (property.equals("URL")) {
                event.put(value, "eventLink");
            } else if (property.equals("ATTACH") && (!name.contains("FMTTYPE") || name.contains("FMTTYPE=image"))) {
                event.put(value, "eventImageURL");
            } else if (property.equals("DTSTART")) {
                event.put(parseDate(value), "eventDate");
            } else if (property.equals("DTEND")) {
                end = parseDate(value);
            }
        }
        list.items.sort((a, b) -> ((Dictionary) a).getDate("eventDate").compareTo(((Dictionary) b).getDate("eventDate")));
        events = list;
        ResortApp.broadcastAction(NOTE_EVENTS_UPDATED);
    }

    private static String unescape(String text) {
        return text.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\");
    }

    /** iCalendar date-time (local, or UTC with Z) or date. */
    private static Date parseDate(String text) {
        String pattern = text.length() == 8 ? "yyyyMMdd" : "yyyyMMdd'T'HHmmss";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (text.endsWith("Z"))
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The picture saved for url, or null; a missing one is downloaded once per row kind, and
     * imageAction tells the row when it is saved.
     */
    public Bitmap loadBitmap(String url, int requestId, IndexPath indexPath) {
        if (url == null)
            return null;
        String name = "event_" + Integer.toHexString(url.hashCode()) + ".png";
        File file = new File(ResortApp.appContext.getCacheDir(), name);
        if (file.exists())
            return BitmapFactory.decodeFile(file.getPath());
        if (requested.add(name + requestId))
            NetworkCache.fetchUrl(url, new DownloadCallback(name, requestId, indexPath, 1));
        return null;
    }
}
