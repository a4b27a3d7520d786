/*
 * Loads per-season trail settings, turns each run's map path strings into PathValue objects, and
 * refreshes the trail status from a list of feed URLs. The constructor stores the singleton,
 * subscribes to app broadcasts and calls onSeasonSwitch, which ends with refresh(true). refresh
 * resets the shared per-refresh state and starts fetchUrl. Each load reports back through
 * onDataLoaded or onLoadFailed, and both advance urlIndex and fetch the next URL, so only one
 * request is in flight at a time. After the last URL, finish merges, groups and counts the trails,
 * then broadcasts NOTE_TRAILS_UPDATED.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.Paint;

import com.welriria.cells.DispatchingReceiver;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import model.Dictionary;
import model.FlagValue;
import model.ListModel;
import model.NumberValue;
import model.PathValue;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import callbacks.Delegate;

/**
 * Trail status: loads the Trails settings (runs with their map paths, feed urls), fetches the feeds
 * in order, parses them with TrailXmlHandler, merges the status into the runs by name and groups
 * the trails by groupKey.
 */
public final class TrailStatusService implements Delegate {
    /**
     * Action name, prefixed with the package, that finish broadcasts at the end of every refresh.
     */
    public static final String NOTE_TRAILS_UPDATED = ResortApp.packageName + ".trailsUpdated";
    /** Per map: the run's path as "{x,y}:{x,y}:..." text, and the parsed PathValue. */
    public static final String[] nameKeys = {"map0", "map1", "map2", "map3", "map4", "map5"};
    /**
     * Paired by index with nameKeys: the loop runs over nameKeys.length and indexes this array
     * too, so both arrays must have the same length.
     */
    public static final String[] pathKeys = {"mapPath0", "mapPath1", "mapPath2", "mapPath3", "mapPath4", "mapPath5"};
    /**
     * Shared stroke paints, built once when the class loads.
     */
    public static final Paint closedPaint = trailPaint(0xB0CC0000), steepPaint = trailPaint(0xB0FF8800), groomedPaint = trailPaint(0xB000AA00);
    public static TrailStatusService instance;

    public Dictionary settings;
    public ListModel runs;
    /** The trails of the refresh in progress, filled by the parsers. */
    public ListModel trails;
    public ListModel trailGroups;
    public String lastUpdated, lastAreaName;
    /** The feed's update time. */
    public Date data;
    public long lastFetchMillis;
    public int cellType;
    public NumberValue openCount, groomedCount;
    /**
     * loading blocks overlapping refreshes. hadError is set when any URL fails to load or to
     * parse.
     */
    private boolean loading, hadError;
    private int urlIndex;
    /**
     * Maximum cache age passed to networkCache. It is 0 on a forced refresh.
     */
    private long cacheTime;

    private static Paint trailPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        return paint;
    }

    /**
     * Creates the service on first use. The constructor also assigns instance itself.
     */
    public static TrailStatusService getInstance() {
        if (instance == null)
            instance = new TrailStatusService();
        return instance;
    }

    public TrailStatusService() {
        // Set first: broadcasts are delivered at once and their receivers ask for the instance.
        instance = this;
        IntentFilter filter = new IntentFilter(".appToForeground");
        filter.addAction(".switchSeason");
        filter.addAction(".networkOn");
        filter.addAction(".appTokenRenewed");
        ResortApp.broadcaster.registerReceiver(new DispatchingReceiver(this, 16), filter);
        // Loads the settings and starts the first refresh during construction.
        onSeasonSwitch();
    }

    /** Loads the season's settings (Trails_summer in summer, else Trails) and refreshes. */
    public void onSeasonSwitch() {
        // In summer, falls back to "Trails" when "Trails_summer" loads as null.
        FlagValue plist = ResortApp.resortManager.summerActive ? GeoUtils.loadPlist(null, "Trails_summer") : null;
        settings = (Dictionary) (plist != null ? plist : GeoUtils.loadPlist(null, "Trails"));
        // Drops the previous season's results. Zeroing lastFetchMillis lets the next non-forced
        // refresh pass the interval check.
        trailGroups = null;
        data = null;
        lastFetchMillis = 0;
        runs = settings != null ? settings.getArray("runs") : null;
        if (runs == null)
            return;
        cellType = settings.getInt("cellType");
        for (FlagValue v : runs.items) {
            Dictionary run = (Dictionary) v;
            for (int i = 0; i < nameKeys.length; i++) {
                String path = run.getString(nameKeys[i]);
                // A path needs at least one ':' separating two points. For example, "{1,2}:{3,4}"
                // splits into two point strings.
                if (path != null && path.contains(":")) {
                    PathValue pathValue = new PathValue(path.split(":"));
                    // Every path of a run gets the same type: 1 when the run is steep, otherwise
                    // 0.
                    pathValue.type = run.getBoolean("steep") ? 1 : 0;
                    run.put(pathValue, pathKeys[i]);
                    run.put(true, "hasPath");
                }
            }
        }
        refresh(true);
    }

    /** Starts a refresh when none runs and the last one is older than the refresh interval; returns whether one runs. */
    public boolean refresh(boolean force) {
        if (settings == null)
            return false;
        // Example: with an interval of 300000 ms, a refresh two minutes after the last fetch is
        // skipped and one ten minutes after it runs.
        cacheTime = force ? 0 : KeyHelper.getLong("RT-RefreshIntervalTrails");
        if (!loading && System.currentTimeMillis() - lastFetchMillis > cacheTime && ResortApp.isNetworkAvailable()) {
            // Clears the per-refresh state that the handler fills, so values from the previous
            // fetch don't carry over.
            trails = new ListModel(50);
            lastUpdated = null;
            lastAreaName = null;
            hadError = false;
            urlIndex = 0;
            loading = true;
            fetchUrl();
        }
        // Also returns true when an earlier refresh is still running.
        return loading;
    }

    private void fetchUrl() {
        ListModel urls = settings.getArray("urls");
        // With an empty "urls" list, finish runs at once on an empty trail list.
        if (urlIndex < urls.items.size()) {
            Dictionary entry = urls.getObject(urlIndex);
            ResortApp.networkCache.load(this, entry.getString("url"), entry.getObject("headers"), cacheTime);
        } else
            finish();
    }

    @Override
    public void onLoadFailed() {
        // A failed URL doesn't stop the chain, and the remaining URLs are still fetched.
        hadError = true;
        urlIndex++;
        fetchUrl();
    }

    @Override
    public void onDataLoaded(String response, String url) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(new TrailXmlHandler(this));
            reader.parse(new InputSource(new StringReader(response)));
        } catch (Exception e) {
            e.printStackTrace();
            // Trails added before the exception stay in trails.
            hadError = true;
        }
        urlIndex++;
        fetchUrl();
    }

    /** Merges the parsed trails into the runs, groups and counts them, and tells the screens. */
    private void finish() {
        loading = false;
        // Set even after errors, so a failed refresh also waits a full interval before a
        // non-forced retry.
        lastFetchMillis = System.currentTimeMillis();
        data = null;
        if (lastUpdated != null) {
            String format = settings.getString("dateFormat");
            try {
                // Uses the settings' dateFormat pattern when present, otherwise ISO. If parsing
                // fails, data stays null.
                data = format != null ? new SimpleDateFormat(format).parse(lastUpdated) : DateUtils.parseIsoDate(lastUpdated);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ListModel groups = new ListModel(10);
        Dictionary groupsByKey = new Dictionary();
        int open = 0, groomed = 0;
        for (FlagValue v : trails.items) {
            Dictionary trail = (Dictionary) v;
            String name = trail.getString("name");
            // Only the first run with the same name is used. Its values are overwritten by the
            // trail's keys, and the run object replaces the trail so the groups carry its paths.
            // Unmatched trails are kept as they are.
            for (FlagValue r : runs.items) {
                Dictionary run = (Dictionary) r;
                if (name != null && name.equals(run.getString("name"))) {
                    for (String key : trail.keys())
                        run.put(trail.get(key), key);
                    trail = run;
                    break;
                }
            }
            String key = trail.getString("groupKey");
            if (key == null)
                key = "";
            // Groups keep first-seen order. Example: keys A, B, A give groups [A, B], with two
            // trails in A.
            Dictionary group = groupsByKey.getObject(key);
            if (group == null) {
                group = new Dictionary();
                group.put(key, "groupName");
                group.put(new ListModel(20), "groupTrails");
                groups.add(group);
                groupsByKey.put(group, key);
            }
            group.getArray("groupTrails").add(trail);
            // runStatus is a flag (1 open) or a level: 1 open, 2 partly, 3 upper, 4 lower open.
            long status = trail.getLong("runStatus");
            // Example: status 0 or 5 is not counted as open.
            if (status >= 1 && status <= 4)
                open++;
            if (trail.getBoolean("groomed"))
                groomed++;
        }
        // Keeps the previous groups and counts only when an error occurred and nothing was parsed.
        // An error-free refresh with no trails still replaces them with empty groups.
        if (!hadError || groups.items.size() > 0) {
            trailGroups = groups;
            openCount = new NumberValue(open);
            groomedCount = new NumberValue(groomed);
        }
        // Sent even when the new results were discarded.
        ResortApp.broadcastAction(NOTE_TRAILS_UPDATED);
    }
}
