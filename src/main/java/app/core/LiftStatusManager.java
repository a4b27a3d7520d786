/*
 * Keeps the resort's lift list, loaded from a bundled plist, and refreshes each lift's status,
 * hours and wait time from a chain of configured feed URLs. A refresh starts in refreshIfDue,
 * which resets every lift and calls fetchUrl(0). fetchUrl picks the next eligible URL and hands it
 * to ResortApp.networkCache, whose callbacks onDataLoaded or onLoadFailed parse the reply into
 * pendingLifts and then call fetchUrl with the next index. Once the index runs past the list,
 * fetchUrl merges pendingLifts into lifts, regroups them, updates the counts and broadcasts
 * liftsUpdatedAction. Geometry prepared by loadCache backs three lookups that find a lift near a
 * map coordinate.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.RectF;

import com.welriria.FALLSCREEK.R;
import com.welriria.cells.DispatchingReceiver;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import model.ListModel;
import model.JsonNumber;
import model.Dictionary;
import model.FlagValue;
import model.NumberValue;

import callbacks.Delegate;

import okhttp3.Request;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Singleton reached through getInstance, and the Delegate that networkCache calls back with each
 * feed reply.
 */
public final class LiftStatusManager implements Delegate {
    /**
     * Assigned by getInstance only after the constructor returns, and the constructor has already
     * started a refresh by then.
     */
    public static LiftStatusManager instance = null;
    /**
     * Seven slots filled by loadCache from the plist iconColors list, so that list can hold at
     * most seven colors.
     */
    public static final int[] iconColors = new int[7];
    /**
     * Same colors with the alpha byte ANDed against 0xaa, e.g. 0xFF336699 becomes 0xAA336699 while
     * the RGB part is kept.
     */
    public static final int[] iconTints = new int[7];
    /**
     * The ten default keys that loadCache uses when the plist has no keys list of its own.
     */
    public static final String[] keyNames = {"status", "times", "duration", "rise", "length", "type", "capacity", "restaurant", "skipatrol", "restroom"};
    /**
     * The plist defaultRefresh value in seconds times 1000, or 600000 ms when the plist has none.
     */
    public static long defaultRefreshMs = 0;
    /**
     * Null while a refresh is running; fetchUrl sets it when the URL chain finishes.
     */
    public static NumberValue openLiftsValue = null;
    /**
     * Copied from the URL entry currently being loaded, and reset to null at each refresh.
     */
    public static String displayTitle = null;
    /**
     * Weights longitude offsets in findLiftAt and findNearestLift; fixed once in the constructor
     * from resortManager.unitScale.
     */
    public final double scaleFactor;
    /**
     * Full weekday name, stored into dayName at the start of each refresh.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
    /**
     * Index into the plist urls list of the entry in flight; both network callbacks advance past
     * it with fetchUrl(++urlIndex).
     */
    public int urlIndex;
    public final String baseUrl;

    /**
     * Cleared when a refresh starts and set by any failed, empty or unrecognized reply; at the end
     * of the chain it decides between a warning toast and updating lastRefreshed.
     */
    public boolean hadError;

    /**
     * Root of the bundled plist; when null there are no lifts and refreshIfDue does nothing.
     */
    public Dictionary resortData;
    public ListModel keys;
    /**
     * Master lift dictionaries from the plist; feed values are copied into these same objects
     * rather than replacing them.
     */
    public ListModel lifts;
    /**
     * Groups for the lift list screen, first from the plist and replaced when the JSON lifts feed
     * supplies resort areas.
     */
    public ListModel liftGroups;
    /**
     * Built from the plist dateFormat; when absent it stays null and every parse through it throws
     * and is caught.
     */
    public SimpleDateFormat timestampFormat;
    /**
     * Newest TimeStamp seen in one feed format; reset to the epoch at each refresh so the first
     * parsed timestamp always wins.
     */
    public Date latestTimestamp;
    /**
     * Raw newest update string from the feeds; fetchUrl parses it into latestUpdateDate at the end
     * of an error-free refresh.
     */
    public String latestUpdated;
    public Date latestUpdateDate;
    public int countedLiftCount;
    /**
     * Set to the epoch by loadCache so the first due check always passes; moved forward only when
     * a refresh ends without errors.
     */
    public Date lastRefreshed;
    /**
     * True from the start of a refresh until fetchUrl runs out of URLs; refreshIfDue will not
     * start another while it is set.
     */
    public boolean loading;
    /**
     * Minutes since local midnight, recomputed on every fetchUrl call to test each URL's time
     * window.
     */
    public int minutesOfDay;
    /**
     * Compared against one hour ago before the winter feed_status request is sent.
     */
    public Date lastStatusFetch;
    public String errorText;
    /**
     * Passed to networkCache.load with each URL; zero on a forced refresh.
     */
    public long refreshIntervalMs;
    /**
     * Partial lift dictionaries collected from every reply of the current refresh, merged into
     * lifts when the chain ends.
     */
    public ListModel pendingLifts;
    /**
     * Parsed wait_times reply, or null when no such reply arrived in this refresh.
     */
    public Dictionary waitTimes;
    /**
     * URLs containing "rt-dwell" are skipped by fetchUrl unless this is true.
     */
    public boolean includeDwell = false;
    public boolean useSiUnits = false;
    /**
     * Broadcast through ResortApp when a refresh finishes and the lists and counts are up to date.
     */
    public static final String liftsUpdatedAction = ResortApp.packageName + ".liftsUpdated";
    public String dayName;
    public static final String[] liftStatusLabels;
    static {
        // Runs when the class is first initialized, so ResortApp.appContext must already be set.
        liftStatusLabels = ResortApp.appContext.getResources().getStringArray(R.array.Lift_Status);
    }

    /**
     * The order matters: the receiver is registered, then baseUrl and scaleFactor are set, then
     * loadCache may start the first refresh using baseUrl.
     */
    public LiftStatusManager() {
        DispatchingReceiver receiver = new DispatchingReceiver(this, 11);

        IntentFilter filter = new IntentFilter(".appToForeground");
        filter.addAction(".switchSeason");
        filter.addAction(".networkOn");
        filter.addAction(".appTokenRenewed");

        // From here on the four actions above reach this object through the DispatchingReceiver.
        ResortApp.broadcaster.registerReceiver(receiver, filter);

        baseUrl = ResortApp.apiBaseUrl;
        // squared conversion factor from coordinate units to meters
        double scale = 111111.0 / ResortApp.resortManager.unitScale;
        scaleFactor = scale * scale;

        // Loads the plist and, if it exists, forces the first refresh at once.
        loadCache();
    }

    /**
     * Turns separate openTime and closeTime entries into one liftHours string: "9:00" and "16:00"
     * give "9:00–16:00", and a null or empty closeTime leaves just "9:00". With no openTime any
     * liftHours is removed; both source keys are dropped in every case.
     */
    public static void mergeHours(Dictionary lift) {
        if (lift != null) {
            String start = lift.getString("openTime");
            lift.remove("liftHours");
            if (start != null) {
                String end = lift.getString("closeTime");
                String hours = (end != null && !end.isEmpty()) ? start + "\u2013" + end : start;
                lift.put(hours, "liftHours");
            }
            lift.remove("openTime");
            lift.remove("closeTime");
        }
    }

    /**
     * Reads a bracketed "lon,lat" pair by dropping the first and last character: "{-105.1,39.6}"
     * gives x -105.1 and y 39.6. A missing comma or a bad number throws inside the try, so the
     * result is null instead.
     */
    public static GeoPoint parsePoint(String s) {
        try {
            int comma = s.indexOf(',');
            double lon = Double.parseDouble(s.substring(1,comma));
            double lat = Double.parseDouble(s.substring(comma+1, s.length() - 1));
            GeoPoint point = new GeoPoint();
            point.x = lon;
            point.y = lat;
            return point;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lazily creates the single instance on first use; later calls return the same object.
     */
    public static LiftStatusManager getInstance() {
        if (instance == null)
            instance = new LiftStatusManager();
        return instance;
    }


    @Override
    public final void onLoadFailed() {
        hadError = true;
        fetchUrl(++urlIndex);
    }

    @Override
    public final void onDataLoaded(String response, String requestUrl) {
        if (response != null) {
            if (GeoUtils.isJson(response)) {

                FlagValue parsed = GeoUtils.parseJson(response);

                // Matches the URL that fetchUrl builds for "rt-leaderboards" entries.
                if (requestUrl.startsWith(baseUrl) && requestUrl.contains("/lifts")) {

                    Calendar cal = GeoUtils.calendar;
                    cal.setTime(new Date());
                    // DAY_OF_WEEK runs from 1 for Sunday, so this gives 0 for Sunday through 6 for
                    // Saturday, the keys used in hours_of_operation.
                    int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;

                    Dictionary resp = (Dictionary) parsed;
                    ListModel liftList = (ListModel) resp.get("lifts");

                    ArrayList<String>existingGroups = new ArrayList<>(10);
                    ListModel groupList = new ListModel(10);
                    ListModel areas = (ListModel) resp.get("resort_areas");

                    // Tracks the greatest updated_at string of this reply; the comparison is
                    // lexicographic, which orders ISO-style timestamps correctly.
                    String nu = "";
                    for (FlagValue lv : liftList.items) {
                        Dictionary jo = (Dictionary) lv;
                        Dictionary lift = new Dictionary();
                        lift.put(jo.getString("display_name"), "name");
                        lift.put(jo.getString("id"), "liftID");

                        String updated = jo.getString("updated_at");
                        if (updated != null) {
                            if (updated.compareTo(nu) > 0) {
                                latestUpdated = updated;
                                nu = updated;
                            }
                        }

                        // Set before the hours check so a lift without active hours ends the merge
                        // with empty hours.
                        lift.put("", "liftHours");
                        if (jo.getBoolean("hours_are_active")) {
                            // The weekday number formatted as a string, e.g. "3" on Wednesday,
                            // picks that day's open and close entry.
                            Dictionary dayInfo = (Dictionary)((Dictionary) jo.get("hours_of_operation")).get(String.format("%d", weekday));
                            if (dayInfo != null) {
                                String open = GeoUtils.formatHour(dayInfo.getString("open"));
                                String close = GeoUtils.formatHour(dayInfo.getString("close"));
                                if (open != null && close != null)
                                    lift.put(open + "\u2014" + close, "liftHours");
                            }
                        }

                        String status = jo.getString("status");
                        // Maps feed words to status codes: open 1, closed 0, standby 2, delayed 3,
                        // and 4 for anything else or a missing status.
                        int iStatus = 4;
                        if (status != null) {
                            if (status.equals("open"))
                                iStatus = 1;
                            else if (status.equals("closed"))
                                iStatus = 0;
                            else if (status.equals("standby"))
                                iStatus = 2;
                            else if (status.equals("delayed"))
                                iStatus = 3;
                        }
                        lift.put(new NumberValue(iStatus), "status");
                        lift.put(jo.get("exclude_from_count"), "ignoreInCount");

                        String groupKey =jo.getString("resort_area_id");
                        if (groupKey != null) {
                            // Only the first lift of each resort area creates a group, so every
                            // area appears once however many lifts reference it.
                            if (!existingGroups.contains(groupKey)) {
                                int sortOrder = 0;
                                if (areas != null) {
                                    // The sort order comes from the matching resort_areas entry;
                                    // the last match wins, and it stays 0 when none matches.
                                    for (FlagValue areaValue : areas.items) {
                                        Dictionary area = (Dictionary) areaValue;
                                        if (groupKey.equals(area.getString("id")))
                                            sortOrder = area.getInt("sort_order");
                                    }
                                }
                                // Area id "-1" gets an empty group name.
                                String gname = groupKey.equals("-1") ? "" : jo.getString("resort_area_name");
                                Dictionary liftGroup = new Dictionary();
                                liftGroup.put(groupKey, "groupKey");
                                liftGroup.put(sortOrder, "sort_order");
                                liftGroup.put(gname, "groupName");
                                liftGroup.put(new ListModel(new FlagValue[0]), "lifts");

                                groupList.add(liftGroup);
                                existingGroups.add(groupKey);
                            }
                            lift.put(groupKey, "groupKey");
                        }

                        pendingLifts.add(lift);
                    }

                    // Groups are ordered by sort_order; with no areas at all a single keyless
                    // group is made, and fetchUrl then puts every lift into it.
                    if (groupList.items.size() > 0)
                        groupList.sortBy(true, "sort_order");
                    else {
                        Dictionary liftGroup = new Dictionary();
                        liftGroup.put(new ListModel(new FlagValue[0]), "lifts");
                        groupList.add(liftGroup);
                    }
                    // Replaces the plist groups for the rest of this refresh and later ones.
                    liftGroups = groupList;
                }
                else if (requestUrl.startsWith(baseUrl) && requestUrl.contains("/wait_times"))
                    waitTimes = (Dictionary) parsed;

                else if (ResortApp.resortId == 5 || ResortApp.resortId == 13  || ResortApp.resortId == 6) {
                    ListModel ja = (ListModel) parsed;
                    for (FlagValue v : ja.items) {
                        Dictionary jo = (Dictionary) v;
                        Dictionary lift = new Dictionary();

                        String lName = jo.getString("Name");
                        lift.put(lName, "name");
                        lift.put(jo.getString("Id"), "liftID");

                        // This lift gets its own name as group name and no groupKey.
                        if (lName.equals("Tube Town"))
                            lift.put(lName, "groupName");
                        else {
                            lift.put(jo.get("LocationId"), "groupKey");
                            lift.put(jo.get("Location"), "groupName");
                        }
                        lift.put(jo.get("OpenTime"), "openTime");
                        lift.put(jo.get("CloseTime"), "closeTime");

                        // Timestamps that are missing or fail to parse are skipped, leaving
                        // latestTimestamp unchanged.
                        try {
                            Date ts = timestampFormat.parse(jo.getString("TimeStamp"));
                            if (ts.after(latestTimestamp)) {
                                latestTimestamp = ts;
                                latestUpdated = jo.getString("TimeStamp");
                            }
                        } catch (Exception e) {
                        }

                        // Maps StatusId 1 to open 1, 2 to closed 0, 3 to 2, 4 to 3 and 5 to 5; any
                        // other id becomes 4.
                        int statusId = ((JsonNumber) jo.get("StatusId")).intValue();
                        int status = 4;
                        if (statusId == 1)
                            status = 1;
                        else if (statusId == 2)
                            status = 0;
                        else if (statusId == 3)
                            status = 2;
                        else if (statusId == 4)
                            status = 3;
                        else if (statusId == 5)
                            status = 5;

                        lift.put(new NumberValue(status), "status");

                        // Converts the OpenTime and CloseTime just copied into a single liftHours
                        // entry.
                        mergeHours(lift);

                        pendingLifts.add(lift);
                    }
                }
                else if (ResortApp.resortId == 27) {
                    Dictionary jo = (Dictionary) parsed;
                    Dictionary report = (Dictionary) jo.get("report");
                    latestUpdated = report.getString("updated");
                    jo = (Dictionary) report.get("facilities");

                    ListModel ja = (ListModel) jo.get("lifts");
                    for (FlagValue lv : ja.items) {
                        Dictionary li = (Dictionary) lv;
                        Dictionary lift = new Dictionary();
                        // The feed name is stored as liftID, so the merge in fetchUrl can match it
                        // against either the plist liftID or name.
                        lift.put(li.getString("name"), "liftID");

                        ListModel statusAr = (ListModel) li.get("statuses");
                        // Only the first listed status counts: "Open" 1, "Closed" 0, "On Hold" 2,
                        // anything else 4.
                        String status = statusAr.get(0).toString();
                        int istatus = 4;
                        if ("Open".equals(status))
                            istatus = 1;
                        else if ("Closed".equals(status))
                            istatus = 0;
                        else if ("On Hold".equals(status))
                            istatus = 2;

                        lift.put(istatus, "status");
                        pendingLifts.add(lift);
                    }
                }
                else if (ResortApp.resortId == 7) {
                    ListModel ja = (ListModel) parsed;
                    // Same newest updated_at tracking as in the lifts branch, local to this reply.
                    String nu = "";
                    for (FlagValue v : ja.items) {
                        Dictionary jo = (Dictionary) v;
                        Dictionary lift = new Dictionary();

                        lift.put(jo.getString("id"), "liftID");
                        lift.put(jo.getString("name"), "name");
                        lift.put(jo.getString("open_hours"), "liftHours");

                        String updated = jo.getString("updated_at");
                        if (updated != null) {
                            if (updated.compareTo(nu) > 0) {
                                nu = updated;
                                latestUpdated = updated;
                            }
                        }

                        String status = jo.getString("status");
                        int istatus = 4;
                        if ("Open".equals(status))
                            istatus = 1;
                        else if ("Closed".equals(status))
                            istatus = 0;
                        else if ("Standby".equals(status))
                            istatus = 2;
                        else if ("Expected".equals(status))
                            istatus = 5;
                        lift.put(istatus, "status");

                        // A wait time is stored only when the feed gives a non-empty string.
                        String waitTime = jo.getString("wait_time_formatted");
                        if (waitTime != null && waitTime.length() > 0) {
                            lift.put(waitTime, "waitTime");
                        }
                        pendingLifts.add(lift);
                    }
                }
                else if (ResortApp.resortId == 3) {
                    ListModel ja = (ListModel) parsed;
                    String nu = "";
                    for (FlagValue v : ja.items) {
                        Dictionary jo = (Dictionary) v;
                        Dictionary lift = new Dictionary();

                        // The facility_location value becomes groupKey, so the lift joins a plist
                        // group with that key.
                        lift.put(jo.get("facility_location"), "groupKey");
                        lift.put(jo.getString("id"), "liftID");

                        Dictionary t = jo.getObject("title");
                        lift.put(t.getString("rendered"), "name");
                        lift.put(jo.getString("opening_hours"), "liftHours");
                        String updated = jo.getString("modified");
                        if (updated != null && updated.compareTo(nu) > 0) {
                            nu = updated;
                            latestUpdated = updated;
                        }

                        Dictionary acf = jo.getObject("acf");
                        // The open_status flag maps true to 1 and false to 0.
                        boolean running = acf.getBoolean("open_status");
                        lift.put(running ? 1:(running == false ? 0 : 4), "status");

                        pendingLifts.add(lift);
                    }
                }
                else
                    hadError = true;

            } else {
                // Uses the urls entry at urlIndex, which fetchUrl set to the entry that produced
                // this reply.
                ListModel urls = (ListModel) resortData.get("urls");
                Dictionary urlData = (Dictionary) urls.get(urlIndex);

                String blockStart = urlData.getString("blockStart");
                // When blockStart is configured and found, the reply is cut from that point
                // through the end of the next blockEnd; e.g. blockStart "<table" and blockEnd
                // "</table>" keep just the first table from there. If either marker is missing the
                // full reply is parsed.
                if (blockStart != null && !blockStart.isEmpty()) {
                    int blockAt = GeoUtils.indexOfFrom(blockStart, response);
                    if (blockAt >= 0) {
                        String blockEnd = urlData.getString("blockEnd");
                        int lastAt = response.indexOf(blockEnd, blockAt);
                        if (lastAt >= 0)
                            response = response.substring(blockAt, lastAt + blockEnd.length());
                    }
                }

                // Parse result
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                try {
                    SAXParser parser = factory.newSAXParser();

                    XMLReader reader = parser.getXMLReader();
                    // keep external entities from being resolved
                    try {
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                    }
                    // The handler gets this manager so it can record what it parses on it.
                    reader.setContentHandler(new LiftXmlHandler(this));

                    InputSource source = new InputSource(new StringReader(response));
                    reader.parse(source);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure marks the refresh as incomplete; the chain still continues
                    // below.
                    hadError = true;
                }
            }
        } else {
            // A null reply counts as a failed load.
            hadError = true;
        }
        // Every path ends here, so each reply, good or bad, advances to the next URL.
        fetchUrl(++urlIndex);
    }

    /**
     * Finds the visible lift whose base point is nearest the given coordinate, using a fixed
     * tolerance, or null if none lies close enough.
     */
    public final Dictionary findLiftAt(double lon, double lat) {
        Dictionary found = null;
        // Fixed squared tolerance; the scaled copy below widens it along the first coordinate.
        double tolSq = 1.2960000000000002e-07;
        double scaledTolSq = scaleFactor * tolSq;
        double bestDistSq = Double.MAX_VALUE;
        // Hidden lifts are ignored; a lift without a basePoint throws on point.x and is skipped by
        // the catch.
        for (FlagValue i : lifts.items) {
            Dictionary lift = (Dictionary) i;
            if (lift.getBoolean("hidden"))
                continue;
            try {
                GeoPoint point = (GeoPoint) lift.get("basePoint");
                double deltaX = point.x - lon;
                double deltaY = point.y - lat;
                // the second coordinate is weighted by the scale factor
                double distSq = deltaX * deltaX * tolSq + deltaY * deltaY * scaledTolSq;
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    found = lift;
                }
            } catch (Exception e) {
            }
        }
        // Dividing through, the test is dx²/(scaleFactor·tolSq) + dy²/tolSq < 1, an ellipse whose
        // first-coordinate half-axis is sqrt(scaleFactor) times the second one.
        return bestDistSq < scaledTolSq * tolSq ? found : null;
    }

    /**
     * Finds the lift whose drawn line from bottom to top passes closest to the coordinate, within
     * a fixed distance. Unlike findLiftAt, hidden lifts are not skipped.
     */
    public final Dictionary hitTestLift(double lon, double lat) {
        // Converted to floats to match the PointF and RectF geometry built in loadCache.
        PointF test = new PointF((float)lon, (float)lat);
        RectF hitRect = new RectF();
        Dictionary found = null;
        double nearestDist = Double.MAX_VALUE;
        for (FlagValue i : lifts.items) {
            Dictionary lift = (Dictionary) i;
            try {
                MapOverlay overlay = (MapOverlay) lift.get("liftRect");
                hitRect.set(overlay.bounds);
                // A negative inset grows the rectangle on every side, so a point just beside a
                // lift line that runs along an axis still passes the cheap bounds check.
                hitRect.inset(-0.000208335f, -0.000208335f);
                if (hitRect.contains(test.x, test.y)) {
                    // Exact distance from the point to the segment between the bottom and top
                    // points; only lifts passing the bounds check pay for it.
                    double dist = GeoUtils.distanceToSegment(overlay.anchorPoint, overlay.offsetPoint, test);
                    // Keeps the closest lift under the threshold; lifts without a liftRect throw
                    // on overlay.bounds and are skipped.
                    if (dist < 0.0004166699945926666 && dist < nearestDist) {
                        found = lift;
                        nearestDist = dist;
                    }
                }
            } catch (Exception e) {
            }
        }
        return found;
    }

    /**
     * Like findLiftAt, but with a caller-given tolerance, a choice of top or base point, and
     * hidden lifts included. E.g. with tolerance 0.001 and scaleFactor 4, a lift 0.0015 away along
     * the first coordinate matches, while one 0.0015 away along the second does not.
     */
    public final Dictionary findNearestLift(double lon, double lat, boolean top, double tolerance) {
        Dictionary found = null;
        double tolSq =tolerance * tolerance;
        double scaledTolSq = scaleFactor * tolSq;
        double bestDistSq = Double.MAX_VALUE;
        for (FlagValue i : lifts.items) {
            Dictionary lift = (Dictionary) i;
            try {
                GeoPoint point = (GeoPoint) lift.get(top ? "topPoint" : "basePoint");
                double deltaX = point.x - lon;
                double deltaY = point.y - lat;
                double distSq = deltaX * deltaX * tolSq + deltaY * deltaY * scaledTolSq;
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    found = lift;
                }
            } catch (Exception e) {
            }
        }
        // Same ellipse test as findLiftAt, with tolerance as the second-coordinate half-axis.
        return (bestDistSq < scaledTolSq * tolSq) ? found : null;
    }

    /**
     * Loads the first eligible URL at or after index at, or, when none is left, finishes the
     * refresh by merging, grouping, counting and broadcasting.
     */
    public final void fetchUrl(int at) {
        ListModel urls = (ListModel) resortData.get("urls");
        Date nu = new Date();

        Calendar cal = GeoUtils.calendar;
        cal.setTime(nu);
        // Reuses the shared GeoUtils.calendar, reset to now; e.g. 14:30 gives 14*60+30 = 870.
        minutesOfDay = (cal.get(Calendar.HOUR_OF_DAY) * 60) + cal.get(Calendar.MINUTE);

        Dictionary urldata = null;
        // Skips dwell URLs unless includeDwell is set, and URLs whose time window excludes now. An
        // entry without startTime is always eligible; with startTime 480 and endTime 1020 it loads
        // from 08:00 up to but not at 17:00.
        while (at < urls.items.size()) {
            urldata = (Dictionary) urls.get(at);
            String url = urldata.getString("url");
            if (!url.contains("rt-dwell") || includeDwell) {
                if (urldata.get("startTime") == null || (minutesOfDay >= (int) ((NumberValue)urldata.get("startTime")).doubleValue &&
                            minutesOfDay < (int) ((NumberValue)urldata.get("endTime")).doubleValue))
                    break;
            }
            at++;
        }
        // urlIndex has to track the entry actually loaded, because the non-JSON branch of
        // onDataLoaded reads blockStart and blockEnd from urls[urlIndex].
        urlIndex = at;
        if (at < urls.items.size()) {
            String url = urldata.getString("url");
            Dictionary headers = (Dictionary) urldata.get("headers");
            // Placeholder URLs are rebuilt against baseUrl, into the forms that onDataLoaded
            // recognizes by "/lifts" and "/wait_times".
            if (url.contains("rt-leaderboards")) {
                url = baseUrl + ("resorts/" + ResortApp.resortManager.getResortId() +
                        "/lifts?season=" + (ResortApp.resortManager.summerActive ? "summer" : "winter"));
            } else if (url.contains("rt-dwell")) {
                url = baseUrl + ("wait_times/feed?resort_identifier=" + ResortApp.resortManager.getResortId() + "&include_sample_size=false");
            }
            displayTitle = urldata.getString("displayTitle");
            // The reply comes back through onDataLoaded or onLoadFailed on this object.
            ResortApp.networkCache.load(this, url, headers, refreshIntervalMs);
        }
        else {
            // No URLs left: the refresh is complete.
            loading = false;
            // After an error lastRefreshed keeps its old value, so the next refreshIfDue call is
            // still due and tries again.
            if (hadError)
                ResortApp.showToast(0, "Lift status information may be incomplete");
            else {
                lastRefreshed = new Date();
                try {
                    // Fails when latestUpdated is null or timestampFormat is missing; the
                    // exception is printed and latestUpdateDate stays null.
                    this.latestUpdateDate = timestampFormat.parse(latestUpdated);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int countedLifts = 0, standbyCount = 0, openLifts = 0;

            // Group lift lists are emptied and rebuilt below, so a lift never appears twice across
            // refreshes.
            for (FlagValue gi : liftGroups.items) {
                ((ListModel) ((Dictionary) gi).get("lifts")).clear();
            }

            for (FlagValue i : lifts.items) {
                Dictionary lift = (Dictionary) i;
                // Hidden lifts are neither updated, counted nor grouped.
                if (lift.getBoolean("hidden"))
                    continue;

                String masterID = lift.getString("liftID");
                String liftName = lift.getString("name");

                boolean found = false;
                for (FlagValue v : pendingLifts.items) {
                    Dictionary lv = (Dictionary) v;
                    // The first pending entry whose liftID or name matches wins, and all of its
                    // keys overwrite the master lift. This is why onDataLoaded stores an empty
                    // liftHours rather than leaving hours from an earlier fetch in place.
                    if (masterID.equals(lv.getString("liftID")) || liftName.equals(lv.getString("name"))) {
                        for (String key : lv.keys()) {
                            lift.put(lv.get(key), key);
                        }
                        found = true;

                        // countedLiftCount receives the number of matched, counted lifts. openLiftsValue
                        // receives how many of those are running, which is status 1, plus delayed
                        // (3) for feed types 5 and 13.
                        if (!lift.getBoolean("ignoreInCount")) {
                            int status = (int) ((NumberValue) lift.get("status")).doubleValue;
                            countedLifts++;
                            if (status == 1 || (status == 3 && (ResortApp.resortId == 5 || ResortApp.resortId == 13)))
                                openLifts++;
                            else if (status == 2)
                                standbyCount++;
                        }
                        break;
                    }
                }

                // Wait times are looked up by the lift's masterID; values starting with "-" are
                // ignored.
                if (waitTimes != null) {
                    masterID = lift.getString("masterID");
                    String waitTime = waitTimes.getObject("wait_times").getString(masterID);
                    if (waitTime != null && !waitTime.startsWith("-")) {
                        lift.put(waitTime, "waitTime");
                        if (waitTimes.map.containsKey("sample_sizes"))
                            lift.put(waitTimes.getObject("sample_sizes").getString(masterID), "waitTimeCount");
                    }
                }
                // Records whether any feed reported this lift, which decides below whether an
                // ungrouped lift is listed.
                lift.put(found, "inFeed");
            }

            // Holds TrackLogManager.lock while the shared lifts list is reordered; sorting by name
            // first leaves every group's list in name order.
            synchronized (TrackLogManager.lock) {
                lifts.sortBy(true, "name");
            }
            // Visible lifts that fit no group but appeared in a feed.
            ListModel leftovers = new ListModel(10);
            for (FlagValue i : lifts.items) {
                Dictionary lift = (Dictionary) i;
                if (lift.getBoolean("hidden"))
                    continue;

                boolean placed = false;
                for (FlagValue gi : liftGroups.items) {
                    Dictionary group = (Dictionary) gi;
                    // A single group takes every lift. Otherwise a lift joins the first group
                    // matching its groupKey or groupName. Unplaced lifts that appeared in a feed
                    // go to a new unnamed group at the front, which a later refresh keeps and
                    // compares as keyless. Unplaced lifts absent from every feed are not listed.
                    if (liftGroups.items.size() == 1 || (java.util.Objects.equals(group.getString("groupKey"), lift.getString("groupKey")) ||
                            java.util.Objects.equals(group.getString("groupName"), lift.getString("groupName")))) {
                        ((ListModel) group.get("lifts")).add(lift);
                        placed = true;
                        break;
                    }
                }
                if (!placed && lift.getBoolean("inFeed")) {
                    leftovers.add(lift);
                }
            }
            if (leftovers.items.size() > 0) {
                Dictionary group = new Dictionary();
                group.put(leftovers, "lifts");
                liftGroups.items.add(0, group);
            }

            // Walks backward so removals do not shift the indices still to be checked; the loop
            // stops above 0, so the first group is kept even when empty.
            int groupCount = liftGroups.items.size();
            while (--groupCount > 0) {
                Dictionary group = liftGroups.getObject(groupCount);
                if (group.getArray("lifts").items.size() == 0)
                    liftGroups.remove(groupCount);
            }

            countedLiftCount = countedLifts;
            openLiftsValue = new NumberValue(openLifts);
            new NumberValue(standbyCount);
            // Receivers of this action can now read the merged lifts, liftGroups and counts.
            ResortApp.broadcastAction(liftsUpdatedAction);
        }
    }

    /**
     * Starts a refresh when none is running and the interval has passed, returning whether one is
     * now loading. force makes the interval zero, so any elapsed time counts; a missing plist
     * returns false at once.
     */
    public final boolean refreshIfDue(boolean force) {
        if (resortData == null)
            return false;
        refreshIntervalMs = force ? 0 : KeyHelper.getLong("RT-RefreshIntervalLifts");
        // E.g. with a 300000 ms interval and the last good refresh 6 minutes ago, 360000 > 300000
        // so a refresh starts.
        if (!loading && System.currentTimeMillis() - lastRefreshed.getTime() > refreshIntervalMs) {
            // Every lift goes back to status 4 without a wait time, so values a feed no longer
            // sends are not shown as current.
            for (FlagValue lv : lifts.items) {
                Dictionary lift = (Dictionary) lv;
                lift.put(new NumberValue(4), "status");
                lift.remove("waitTime");
            }
            openLiftsValue = null;
            latestUpdated = null;
            latestUpdateDate = null;
            displayTitle = null;
            Date nu = new Date();
            dayName = dayFormat.format(nu);
            latestTimestamp = new Date(0);

            // Without a network the lifts stay reset and no fetch starts; loading is still false,
            // so the call reports false.
            if (!ResortApp.isNetworkAvailable()) {
                ResortApp.showNoInternetAlert("Lift status not available");
                return loading;
            }

            // In winter only, the feed status is requested at most once per 3600000 ms, alongside
            // the lift feeds and independent of them.
            if (!ResortApp.resortManager.summerActive && (lastStatusFetch == null || lastStatusFetch.getTime() < System.currentTimeMillis() - 1000 * 60 * 60)) {
                String url = baseUrl + ("wait_times/feed_status?resort_identifier=" + ResortApp.resortManager.getResortId());

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.addHeader("Authorization", "Bearer " + KeyHelper.getString("RT-AppAuthToken"));
                Request statusRequest = requestBuilder.build();

                ResortApp.networkCache.fetchQuietly(statusRequest, new ApiCallback(this, 2));
            }

            // Fresh per-refresh state; urlIndex and loading must be set before fetchUrl, which may
            // finish synchronously if no URL is eligible.
            pendingLifts = new ListModel(20);
            waitTimes = null;
            hadError = false;
            urlIndex = 0;
            loading = true;

            fetchUrl(0);
        }
        return loading;
    }

    /**
     * Loads the plist, prepares each lift's icon and geometry, the keys, colors and units, then
     * forces a refresh. With no plist, lifts becomes empty and groups and keys stay null.
     */
    public final void loadCache() {
        // The epoch makes the forced refresh below, and any later check, due.
        lastRefreshed = new Date(0);
        FlagValue parsed = null;
        // The summer plist is tried first when summer is active, falling back to the default one.
        if (ResortApp.resortManager.summerActive)
            parsed = GeoUtils.loadPlist(null, "Lifts_summer");
        if (parsed == null)
            parsed = GeoUtils.loadPlist(null, "Lifts");
        resortData = (Dictionary) parsed;

        liftGroups = null;
        keys = null;
        countedLiftCount = 0;
        if (resortData != null) {
            String fmt = resortData.getString("dateFormat");
            if (fmt != null)
                timestampFormat = new SimpleDateFormat(fmt);

            lifts = (ListModel) resortData.get("lifts");
            for (FlagValue liftVal : lifts.items) {
                Dictionary lift = (Dictionary) liftVal;
                String iconName = lift.getString("icon");
                HashMap map = lift.map;
                // Resolves the plist icon name to a drawable id once, so list rows can use it
                // directly.
                lift.put(ResortApp.getDrawableResId(iconName), "liftImage");
                // Only lifts with both end points get a liftRect and points; the lookups skip the
                // others.
                if (map.containsKey("gbottom") && map.containsKey("gtop")) {
                    String gtopS = lift.getString("gtop");
                    String gbottomS = lift.getString("gbottom");

                    PointF gtop = GeoUtils.toPoint(gtopS);
                    PointF gbottom = GeoUtils.toPoint(gbottomS);

                    MapOverlay overlay = new MapOverlay();
                    overlay.anchorPoint = gbottom;
                    overlay.offsetPoint = gtop;
                    // Orders the corners so left < right and top < bottom whichever end is higher;
                    // e.g. gbottom (5,2) and gtop (3,8) give RectF(3,2,5,8).
                    if(gbottom.x < gtop.x){
                        if(gtop.y < gbottom.y){
                            overlay.bounds = new RectF(gbottom.x, gtop.y, gtop.x, gbottom.y);
                        }else{
                            overlay.bounds = new RectF(gbottom.x, gbottom.y, gtop.x, gtop.y);
                        }
                    }else{
                        if(gtop.y < gbottom.y){
                            overlay.bounds = new RectF(gtop.x, gtop.y, gbottom.x, gbottom.y);
                        }else{
                            overlay.bounds = new RectF(gtop.x, gbottom.y, gbottom.x, gtop.y);
                        }
                    }
                    lift.put(overlay, "liftRect");
                    // The same strings parsed again as double-precision points for findLiftAt and
                    // findNearestLift.
                    lift.put(parsePoint(gbottomS), "basePoint");
                    lift.put(parsePoint(gtopS), "topPoint");
                }
            }
            liftGroups = (ListModel) resortData.get("liftGroups");
            keys = (ListModel) resortData.get("keys");
            // Without a plist keys list, the ten keyNames are used in their declared order.
            if (keys == null) {
                keys = new ListModel(10);
                for (int i = 0; i < 10; i++) {
                    String val = keyNames[i];
                    keys.add(new JsonNumber(val));
                }
            }
            // Each color string is parsed and written into both static arrays by position.
            ListModel iconColorsVals = (ListModel) resortData.get("iconColors");
            int colorCount = iconColorsVals.items.size();
            for (int ic = 0; ic < colorCount; ic++) {
                int color = GeoUtils.parseColor(iconColorsVals.get(ic).toString());
                iconColors[ic] = color;
                iconTints[ic] = (color & 0xaaffffff);
            }

            useSiUnits = resortData.getBoolean("SIUnits");
            NumberValue defRefresh = (NumberValue) resortData.get("defaultRefresh");
            // E.g. a defaultRefresh of 300 seconds gives 300000 ms.
            defaultRefreshMs = (defRefresh != null) ? defRefresh.longValue * 1000L : 600000L;

            // Forced, so it starts unless a refresh is already loading or the network is down.
            refreshIfDue(true);
        } else
            lifts = new ListModel(0);
    }
}
