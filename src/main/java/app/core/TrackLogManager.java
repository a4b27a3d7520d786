/*
 * Keeps the app's daily ski track logs and turns raw GPS points into runs. refreshLogs scans the
 * cache directory for TrackLog_ files and publishes the file list and season years as static
 * lists. getTrackLogs and getSeasonLogs read those lists and hand the loading work to loaders on
 * one background thread. detectRuns and buildRun split a day's points into descents between lift
 * tops and bases, and buildLog wraps the runs with day totals. saveCurrentLog and deleteLog keep
 * the cache, both lists and both summaries in step and broadcast a change action. buildKml exports
 * a log as text, and renderTrailMap draws one as a bitmap.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import notifications.NotificationHelper;
import gps.GpsPoint;
import storage.DataSource;
import util.StringBuilderUtil;
import app.tasks.SeasonLogLoader;

/**
 * Static fields are shared by every caller. Instance fields hold the loaded lists, the summaries,
 * the drawing paint and the reusable segment pool, all reached through the shared instance.
 */
public final class TrackLogManager {
    /**
     * Broadcast after the day list or its summary changes, prefixed with the package name so the
     * action is unique to the app.
     */
    public static final String logsUpdatedAction = ResortApp.packageName + ".logsUpdated";
    /**
     * Broadcast after the season list or its summary changes.
     */
    public static final String seasonLogsUpdatedAction = ResortApp.packageName + ".seasonLogsUpdated";
    /**
     * Keys of the stats map that fillStats builds.
     */
    public static final String runCountKey = "runCount", trackingStateKey = "trackingState", suspensionReasonKey = "suspensionReason";
    /**
     * Guards every logCache access and the iteration in summarize.
     */
    public static final Object lock = new Object();
    /**
     * refreshLogs rewrites its "values" and "state" entries, and currentSeasonName reads them.
     */
    public static final model.Dictionary seasonYearParams = (model.Dictionary) GeoUtils.loadPlist(null, "SeasonYearParameters");
    /**
     * Static initializers run in source order, so this constructor runs after lock and
     * seasonYearParams exist. It does not use the formats declared below it.
     */
    public static final TrackLogManager instance = new TrackLogManager();
    /**
     * buildFileName uses this format to produce names that fileNameFormatter can parse back.
     */
    public static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yy_MM_dd");
    /**
     * The short form is for dates inside the current season; the long form, with the year, is for
     * earlier dates.
     */
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM d"),
            longDateFormat = new SimpleDateFormat("MMM d yyyy");
    /**
     * Must match the whole name, literal prefix and suffix included; LocalDate.parse throws on any
     * other name.
     */
    public static final DateTimeFormatter fileNameFormatter = DateTimeFormatter.ofPattern("'TrackLog_'yy_MM_dd'.plist'");
    /**
     * After refreshLogs, trackLogFiles holds file names newest first and seasonYears holds
     * distinct years in descending order. Both lists are replaced rather than mutated.
     */
    public static ArrayList trackLogFiles = new ArrayList(), seasonYears = new ArrayList();
    /**
     * Null means not requested yet. Once requested, each list is created empty and filled by a
     * background loader.
     */
    public model.ListModel trackLogs, seasonLogs;
    /**
     * One worker thread, so queued log loaders run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Recomputed by summarize whenever a log is saved or deleted with notify set.
     */
    public TrackingStats daySummary, seasonSummary;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed pool of turning points that every detectRuns call overwrites. Because of this pool
     * detectRuns is not reentrant, so buildLog calls it while holding this object's monitor. At
     * most 250 turns are recorded.
     */
    public final RunSegment[] segments = new RunSegment[250];
    /**
     * Keyed by file name; only touched while holding lock.
     */
    public final LogCache logCache = new LogCache(this);

    /**
     * Allocates all 250 segments once so detectRuns can overwrite their fields without allocating.
     * It also sets the stroke paint used by renderTrailMap.
     */
    public TrackLogManager() {
        Calendar cal = new GregorianCalendar();
        cal.get(Calendar.YEAR);
        daySummary = new TrackingStats();
        seasonSummary = new TrackingStats();
        for (int i=0; i<250; i++)
            segments[i] = new RunSegment();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Turns a name like TrackLog_yy_MM_dd.plist into a Date at midnight in the resort's time zone.
     * With the "yy" pattern, two-digit years resolve to 2000 to 2099.
     */
    public static Date parseFileDate(String fileName) {
        Date date = null;
        try {
            LocalDate localDate = LocalDate.parse(fileName, fileNameFormatter);
            Instant instant = localDate.atStartOfDay(ResortApp.resortManager.zoneId).toInstant();
            date = Date.from(instant);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns "Today" when GeoUtils.isSameDay(null, logDate) holds. Otherwise it formats the date,
     * adding the year only for logs before the start of the current season range.
     */
    public static String dateLabel(model.Dictionary log) {
        Date logDate = log.getDate("logDate");
        // currentSeasonRange.primary serves as the season start here and as the lower bound in
        // saveCurrentLog.
        return GeoUtils.isSameDay(null, logDate) ? "Today" :
                logDate.before((Date) ResortApp.resortManager.currentSeasonRange.primary) ? longDateFormat.format(logDate) : shortDateFormat.format(logDate);
    }

    /**
     * Same rule as dateLabel, with the label set into a title.
     */
    public static String logTitle(model.Dictionary log) {
        Date logDate = log.getDate("logDate");
        return GeoUtils.isSameDay(null, logDate) ? "Today's Tracks" :
                logDate.before((Date) ResortApp.resortManager.currentSeasonRange.primary) ? "Tracks for " + longDateFormat.format(logDate) : "Tracks for " + shortDateFormat.format(logDate);
    }

    /**
     * Maps a row's "type" to display text, from today's log for the day* types and from
     * seasonSummary for the season* types. Unknown types return null. With no log for today, day
     * values read 0. Setting hideSuffix drops the unit word from the count types.
     */
    public String rowText(model.Dictionary row) {
        String type = row.getString("type");
        float km, vertical;
        int count;
        // getTodayLog goes through getSeasonLogs. The first call only queues the load and returns
        // an empty list, so day values read 0 until the loader fills it.
        model.Dictionary dayLog = getTodayLog();
        boolean noSuffix = row.getBoolean("hideSuffix");
        if (type.equals("dayVertical")) {
            vertical = dayLog != null ? dayLog.getFloat("logDrop") : 0;
            return GeoUtils.formatLength(vertical, true);
        } else if (type.equals("dayDistance")) {
            // logDistance is stored in metres, so for example 12500 becomes 12.5 before
            // formatting.
            km = dayLog != null ? dayLog.getFloat("logDistance") / 1000 : 0;
            return GeoUtils.formatDistance(km, true);
        } else if (type.equals("dayRuns")) {
            // The day's run count is the size of its logRuns list.
            count = dayLog != null ? ((model.ListModel) dayLog.get("logRuns")).items.size() : 0;
            return String.format(noSuffix ? "%d" : "%d tracks", count);
        } else if (type.equals("dayLifts")) {
            count = dayLog != null ? ((model.ListModel) dayLog.get("logRuns")).items.size() : 0;
            return String.format(noSuffix ? "%d" : "%d lifts", count);
        } else if (type.equals("seasonVertical")) {
            return GeoUtils.formatLength(seasonSummary.totalDrop, true);
        } else if (type.equals("seasonDistance")) {
            // totalDistance is also in metres and is converted the same way.
            km = seasonSummary.totalDistance / 1000;
            return GeoUtils.formatDistance(km, true);
        } else if (type.equals("seasonDays")) {
            return String.format(noSuffix ? "%d" : "%d days", seasonSummary.dayCount);
        } else {
            return null;
        }
    }

    /**
     * Returns the TrackLog_ names in directory listing order, unsorted, unlike the list
     * refreshLogs builds.
     */
    public static ArrayList listTrackLogFiles() {
        String[] fileNames = ResortApp.cacheDir.list();
        ArrayList array = new ArrayList(30);

        for (String name : fileNames)
            if (name.startsWith("TrackLog_"))
                array.add(name);

        return array;
    }

    /**
     * Uses the "state" entry as the key into the "values" dictionary. Falls back to "All Seasons"
     * when no title is found.
     */
    public static String currentSeasonName() {
        model.Dictionary params = seasonYearParams;
        String state = params.getString("state");
        String season = params.getObject("values").getString(state);
        return season != null ? season : "All Seasons";
    }

    /**
     * Loads a plist list of binary point records and removes unusable ones in place. A 48-byte
     * record is read as six big-endian doubles. Slot 3 must fall in the GpsPoint altitude range
     * and slot 4 must be at most 30, the same tests a deserialized point gets on its altitude and
     * horizontal accuracy.
     */
    public static model.ListModel loadSeasonLog(String fileName) {
        model.ListModel array = (model.ListModel) GeoUtils.loadPlist(ResortApp.cacheDir, fileName);
        if (array != null) {
            // The loop below runs from the last index down, so removing element i never shifts an
            // element that has not been checked yet.
            ArrayList a = array.items;
            double maxLat = GpsPoint.maxAltitude, minLat = GpsPoint.minAltitude;

            // drop points that are too inaccurate or outside the valid altitude range
            for (int i=a.size()-1; i>=0; --i) {
                model.BinaryData data = (model.BinaryData) a.get(i);
                boolean valid = false;
                // 48 bytes is exactly six 8-byte doubles.
                if (data.bytes.length == 48) {
                    DoubleBuffer doubleBuffer = ByteBuffer.wrap(data.bytes).asDoubleBuffer();
                    valid = doubleBuffer.get(4) <= 30 && doubleBuffer.get(3) >= minLat && doubleBuffer.get(3) <= maxLat;
                } else {
                    // Any other length is read as a serialized GpsPoint. A failed read or cast
                    // leaves valid false, so the record is dropped.
                    try {
                        ByteArrayInputStream bis = new ByteArrayInputStream(data.bytes);
                        ObjectInputStream ois = new ObjectInputStream(bis);
                        GpsPoint p = (GpsPoint) ois.readObject();
                        valid = p.horizontalAccuracy <= 30 && p.altitude >= minLat && p.altitude <= maxLat;
                    } catch (Exception e) {}
                }

                if (!valid)
                    a.remove(i);
            }
        }

        return array;
    }

    /**
     * Starts a load on first use. The returned list may still be empty because loadTrackLogs fills
     * it in the background.
     */
    public model.ListModel getTrackLogs() {
        if (trackLogs == null)
            loadTrackLogs();
        return trackLogs;
    }

    /**
     * On first use it creates the list, then queues a SeasonLogLoader with a handler bound to the
     * main thread's looper.
     */
    public model.ListModel getSeasonLogs() {
        if (seasonLogs == null) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            // The list is assigned before the task is queued, so repeat calls return the same list
            // and queue nothing more.
            seasonLogs = new model.ListModel(trackLogFiles.size());
            executor.execute(new SeasonLogLoader(this, uiHandler, 11));
        }
        return seasonLogs;
    }

    /**
     * Picks the season pair from the stored RT-LogSeasonYearIndex and queues a
     * SeasonRangeLogLoader for it. With no season years the new list stays empty and nothing is
     * queued.
     */
    public void loadTrackLogs() {
        trackLogs = new model.ListModel(trackLogFiles.size());
        if (!seasonYears.isEmpty()) {
            int seasonYear, previousSeasonYear, seasonIndex = KeyHelper.getInt("RT-LogSeasonYearIndex");
            if (seasonIndex == 0) {
                // Index 0 takes its year from StringBuilderUtil.fromEnd(1, seasonYears) and pairs
                // it with the resort's current year.
                seasonYear = (Integer) StringBuilderUtil.fromEnd(1, seasonYears);
                previousSeasonYear = ResortApp.resortManager.currentYear;
            } else {
                // Index 0 is handled above, so selections are shifted by one. For example, index 2
                // reads seasonYears.get(1) and uses that year for both ranges.
                seasonYear = (Integer) seasonYears.get(seasonIndex-1);
                previousSeasonYear = seasonYear;
            }
            TaskHandler currentSeason = ResortApp.resortManager.getSeasonRange(seasonYear),
                    previousSeason = ResortApp.resortManager.getSeasonRange(previousSeasonYear);
            Handler uiHandler = new Handler(Looper.getMainLooper());
            // Queued behind any loader already waiting on the single thread.
            executor.execute(new SeasonRangeLogLoader(this, currentSeason, previousSeason, uiHandler, 7));
        }
    }

    /**
     * Sums drop, distance and run count over all day logs, and records each best with its date.
     * Strict comparisons keep the earliest day on ties. For example, drops of 300, 500 and 500
     * give bestDrop 500 from the second day, totalDrop 1300 and dayCount 3. A null list returns an
     * empty summary.
     */
    public static TrackingStats summarize(model.ListModel days) {
        TrackingStats summary = new TrackingStats();
        if (days != null) {
            // Iterates while holding the shared lock, the same lock used for every logCache
            // access.
            synchronized (TrackLogManager.lock) {
                for (Object o : days.items) {
                    model.Dictionary item = (model.Dictionary) o;
                    float value;
                    int count;
                    value = (float) ((model.NumberValue) item.get("logDrop")).doubleValue;
                    if (value > summary.bestDrop) {
                        summary.bestDrop = value;
                        summary.bestDropDate = item.getDate("logDate");
                    }
                    summary.totalDrop += value;
                    value = (float) ((model.NumberValue) item.get("logDistance")).doubleValue;
                    if (value > summary.bestDistance) {
                        summary.bestDistance = value;
                        summary.bestDistanceDate = item.getDate("logDate");
                    }
                    summary.totalDistance += value;
                    count = ((model.ListModel) item.get("logRuns")).items.size();
                    if (count > summary.bestRuns) {
                        summary.bestRuns = count;
                        summary.bestRunsDate = item.getDate("logDate");
                    }
                    summary.totalRuns += count;
                    summary.dayCount++;
                }
            }
        }
        return summary;
    }

    /**
     * Rebuilds the file list and season years from the cache directory, then updates the season
     * selector. It clears both loaded lists, so the next getter call queues a fresh load.
     */
    public void refreshLogs() {
        trackLogs = seasonLogs = null;
        String[] fileNames = ResortApp.cacheDir.list();
        ArrayList logFiles = new ArrayList(30), years = new ArrayList(15);

        for (String fileName : fileNames) {
            if (fileName.startsWith("TrackLog_")) {
                Date date = parseFileDate(fileName);
                int seasonYear = ResortApp.resortManager.getSeasonYear(date);
                // Files whose date yields a non-positive season year, including failed parses, are
                // left out of both lists.
                if (seasonYear > 0) {
                    // Years are boxed Integers, so contains compares them with equals and each
                    // year appears once.
                    if (!years.contains(seasonYear))
                        years.add(seasonYear);
                    logFiles.add(fileName);
                }
            }
        }

        int lastSeasonYear = 0;
        if (!years.isEmpty()) {
            Collections.sort(years, Collections.reverseOrder());
            lastSeasonYear = (Integer) years.get(0);
        }

        // When the newest year on disk is older than the current season year, the current year is
        // put in front. With no files lastSeasonYear stays 0, so the current year is added
        // whenever the current season year is positive.
        if (lastSeasonYear < ResortApp.resortManager.getSeasonYear(new Date()))
            years.add(0, ResortApp.resortManager.currentYear);

        // All names share the prefix and a zero-padded yy_MM_dd, so reverse string order is newest
        // day first.
        Collections.sort(logFiles, Collections.reverseOrder());
        seasonYears = years;
        trackLogFiles = logFiles;
        // Selector titles are built from the final year list, including any year prepended above.
        model.Dictionary seasonYearSelectorItems = ResortApp.resortManager.buildSeasonTitles(seasonYears, true);
        model.Dictionary params = seasonYearParams;
        params.put(seasonYearSelectorItems, "values");
        // The state is set to the stored index, and currentSeasonName later reads it.
        params.put(KeyHelper.getInt("RT-LogSeasonYearIndex"), "state");
        ResortApp.broadcastAction(logsUpdatedAction);
    }

    /**
     * Returns the index in [iStart, iEnd), clamped to the list, of the point closest to target. It
     * compares squared distances in raw degrees (x against longitude, y against latitude) with no
     * scaling. The first minimum wins. An empty range returns the clamped start.
     */
    public static int nearestIndex(ArrayList points, model.FlagValue target, int iStart, int iEnd) {
        double minDistance = Double.MAX_VALUE, dx, dy, d2;
        GeoPoint targetPoint = (GeoPoint) target;
        // One GpsPoint is reloaded for each record instead of being allocated per point.
        GpsPoint p = new GpsPoint();
        int result, end;

        iStart = iStart >= 0 ? iStart : 0;
        result = iStart;
        end = iEnd <= points.size() ? iEnd : points.size();

        for (; iStart < end; ++iStart) {
            p.load((model.BinaryData) points.get(iStart));

            dx = targetPoint.x - p.location.longitude;
            dy = targetPoint.y - p.location.latitude;
            // The square root is skipped because it does not change which distance is smallest.
            d2 = dx*dx + dy*dy;
            if (d2 < minDistance) {
                minDistance = d2;
                result = iStart;
            }
        }

        return result;
    }

    /**
     * Returns the index of the highest or lowest altitude in [iStart, iEnd), clamped to the list.
     * Strict comparisons keep the earliest point on ties.
     */
    public static int extremeIndex(ArrayList points, boolean highest, int iStart, int iEnd) {
        GpsPoint target = null;
        target = new GpsPoint();
        double maxAltitude = highest ? 0 : Double.MAX_VALUE;
        int result, end;

        iStart = iStart >= 0 ? iStart : 0;
        result = iStart;
        end = iEnd <= points.size() ? iEnd : points.size();

        for (; iStart < end; ++iStart) {
            target.load((model.BinaryData) points.get(iStart));
            if (highest && target.altitude > maxAltitude || !highest && target.altitude < maxAltitude) {
                maxAltitude = target.altitude;
                result = iStart;
            }
        }

        return result;
    }

    /**
     * Cache reads hold the same lock as the puts in saveCurrentLog and the removals in deleteLog.
     */
    public model.Dictionary getCachedLog(String fileName) {
        synchronized (lock) {
            return (model.Dictionary) logCache.get(fileName);
        }
    }

    /**
     * Builds a run dictionary for points iStart..iEnd inclusive, or returns null. The top height
     * is the lift's nonzero topAlt when given, otherwise the start point's altitude. A run is kept
     * only if that height is more than 10 m above the end point, or in downhill logging mode.
     */
    public static model.Dictionary buildRun(ArrayList points, int iStart, int iEnd, model.Dictionary tracklift) {
        // Needs at least six points. For example, iStart 10 with iEnd 14 returns null, while iEnd
        // 15 proceeds.
        if (iEnd > iStart + 4) {
            GpsPoint start = new GpsPoint((model.BinaryData) points.get(iStart)),
                    end = new GpsPoint((model.BinaryData) points.get(iEnd));
            double runTime = end.time - start.time;
            double distance = 0, maxSpeed = 0, speedSamples[] = new double[4], elevation, step,
                    currentSpeed, lastSpeed = 0, smoothSpeed = 0, lastAltitude = 0, x0 = 0, y0 = 0, lastTime = 0, dz, dy, dx;
            int ss = 0, i1, i2;

            if (tracklift != null) {
                model.NumberValue avgAlt = (model.NumberValue) tracklift.get("topAlt");
                if (avgAlt != null)
                    elevation = avgAlt.doubleValue;
                else
                    elevation = 0;
            } else
                elevation = 0;

            // A missing lift, a missing topAlt or a topAlt of 0 all fall back to the start
            // altitude.
            if (elevation == 0)
                elevation = start.altitude;

            if (!ResortApp.resortManager.downhillLogging) {
                GpsPoint p = new GpsPoint();
                // the run starts where the altitude first falls 10 m below the start point
                int descentStart = iStart;

                // Example: start altitude 2000 followed by 1995, 1991 and 1989. The first point
                // below 1990 is 1989, so the 1991 point becomes the new start. If no point drops
                // that far, start stays at iStart.
                for (i1=iStart+1; i1<iEnd; ++i1) {
                    p.load((model.BinaryData) points.get(i1));
                    if (p.altitude < start.altitude - 10) {
                        descentStart = i1 - 1;
                        start.load((model.BinaryData) points.get(descentStart));
                        break;
                    }
                }
                if (iEnd <= descentStart)
                    return null;

                // skip trailing points separated by gaps of more than 10 seconds
                i2 = iEnd;
                GpsPoint p2 = new GpsPoint();
                // Example with times 100, 105 and 130 at the end: 130 against 105 is a gap of 25,
                // so it steps back; 105 against 100 is within 10 s, so it stops. runTime becomes
                // 105 minus the start time, while the drop below still uses the point at iEnd.
                do {
                    p2.load((model.BinaryData) points.get(i2));
                    p.load((model.BinaryData) points.get(--i2));
                } while (p2.time > p.time + 10 && i2 > descentStart);
                runTime = p2.time - start.time;
            }

            // The drop test uses the point at iEnd, not the trimmed end found above.
            if (elevation > end.altitude + 10 || ResortApp.resortManager.downhillLogging) {
                model.Dictionary runData = new model.Dictionary();
                // Holds one speed entry per point from iStart to iEnd inclusive, so renderTrailMap
                // can index it by point offset.
                model.ListModel speedData = new model.ListModel(iEnd + 1 - iStart);
                ArrayList speedValues = speedData.items;
                GpsPoint p = new GpsPoint();
                for (i1=iStart; i1<=iEnd; ++i1) {
                    p.load((model.BinaryData) points.get(i1));
                    // A point whose time is not after the last kept point adds no distance. It
                    // still gets a speed entry repeating the previous smoothed value.
                    if (p.time > lastTime) {
                        // lastAltitude above 0 marks that a previous point exists. The first point
                        // only seeds x0, y0, lastAltitude and lastTime.
                        if (lastAltitude > 0) {
                            dx = (p.location.longitude - x0) * ResortApp.resortManager.unitScale;
                            // One degree of latitude is about 111111 m, so 0.0001 degrees is about
                            // 11.1 m. Longitude is scaled by unitScale instead.
                            dy = (p.location.latitude - y0) * 111111;
                            // The step is a 3D distance in metres, with the altitude change
                            // included.
                            dz = p.altitude - lastAltitude;
                            step = Math.sqrt(dx*dx + dy*dy + dz*dz);
                            distance += step;

                            // Inaccurate fixes still add distance, but they leave the speeds
                            // unchanged.
                            if (p.horizontalAccuracy < 10 && p.verticalAccuracy < 10) {
                                currentSpeed = step / (p.time - lastTime);
                                // Speeds of 30 or more are kept out of the max window but still
                                // feed the smoothing below.
                                if (currentSpeed < 30) {
                                    // max speed is taken over a window of four samples
                                    speedSamples[ss++ % 4] = currentSpeed;
                                    // maxSpeed keeps the largest sum of the last four samples,
                                    // which is why it is divided by 4 when stored.
                                    if (ss >= 4 && speedSamples[0] + speedSamples[1] + speedSamples[2] + speedSamples[3] > maxSpeed)
                                        maxSpeed = speedSamples[0] + speedSamples[1] + speedSamples[2] + speedSamples[3];
                                }
                                // The smoothed speed is the mean of this accurate speed and the
                                // previous one.
                                smoothSpeed = (lastSpeed + currentSpeed) / 2;
                                lastSpeed = currentSpeed;
                            }
                        }
                        x0 = p.location.longitude;
                        y0 = p.location.latitude;
                        lastAltitude = p.altitude;
                        lastTime = p.time;
                    }
                    // Normalised against 20 and capped at 1; for example, 5 becomes 0.25 and 25
                    // becomes 1. The ternary promotes 1 to float, so every entry is a Float, which
                    // renderTrailMap's cast relies on.
                    speedValues.add(smoothSpeed > 20 ? 1 : (float) smoothSpeed/20);
                }

                runData.put(speedData, "trackSpeeds");
                // Example: window samples 10, 12, 14 and 16 sum to 52, stored as 13.
                runData.put(maxSpeed / 4, "trackMaxSpeed");
                runData.put(distance, "trackDistance");
                // The start and end indices point into logPoints. buildKml and renderTrailMap walk
                // them inclusively.
                runData.put(iStart, "trackStartPoint");
                runData.put(iEnd, "trackEndPoint");
                runData.put(start.time, "trackStartTime");
                runData.put(true, "trackEnabled");
                // The drop is measured from the lift top when topAlt was used, otherwise from the
                // start altitude.
                runData.put(elevation - end.altitude, "trackDrop");
                runData.put(runTime, "trackDuration");
                if (tracklift != null)
                    runData.put(tracklift, "tracklift");

                return runData;
            }
        }
        return null;
    }

    /**
     * Splits one day's points into run dictionaries. In downhill logging mode it cuts only at
     * position jumps. Otherwise it records altitude turning points in segments, matches climb tops
     * and descent bases to lifts, and builds one run from each top to the following base.
     */
    public ArrayList detectRuns(model.ListModel points) {
        ArrayList scaleYpoints = points.items;
        ArrayList runs = new ArrayList(30);
        GpsPoint p1, p2;
        double s, d, avg, altWindow[], lastSum = 0, latSum, re;
        // sampleCount is the width of the altitude moving window; rc counts the recorded turns.
        int ipc = scaleYpoints.size(), sampleCount = 8, rc = 0, trend = 0, lastTrend;

        if (ResortApp.resortManager.downhillLogging) {
            // split into runs wherever consecutive points are more than 100 m apart
            p2 = null;
            // Example: if the jump between points 40 and 41 exceeds 100 m, points 0..40 form one
            // candidate run and a new one starts at 41.
            int iStart = 0, i1 = 0;
            while (i1 < ipc) {
                p1 = new GpsPoint((model.BinaryData) scaleYpoints.get(i1));
                if (p2 != null) {
                    double dy = (p1.location.latitude - p2.location.latitude) * 111111;
                    double dx = (p1.location.longitude - p2.location.longitude) * ResortApp.resortManager.unitScale;
                    if (Math.sqrt(dx*dx + dy*dy) > 100) {
                        model.Dictionary run = buildRun(scaleYpoints, iStart, i1 - 1, null);
                        if (run != null)
                            runs.add(run);
                        iStart = i1;
                    }
                }
                if (p2 == null)
                    iStart = i1;
                p2 = p1;
                ++i1;
            }

            // The last open piece is closed here. An empty point list leaves i1 at 0 and builds
            // nothing.
            if (iStart < i1) {
                model.Dictionary run = buildRun(scaleYpoints, iStart, i1 - 1, null);
                if (run != null)
                    runs.add(run);
            }

            return runs;
        }

        lastTrend = 0;
        altWindow = new double[sampleCount];
        p1 = new GpsPoint();
        p2 = new GpsPoint();
        double s0 = 0;

        // find the turning points of the smoothed altitude profile
        for (int i=0; i<ipc; ++i) {
            // altWindow is circular, and s sums the last eight altitudes. Until eight points are
            // read the empty slots count as 0, so s0 set at i = 7 is the true mean of the first
            // eight points.
            p1.load((model.BinaryData) scaleYpoints.get(i));
            altWindow[i % sampleCount] = p1.altitude;
            s = 0;
            for (int j = 0; j< sampleCount; ++j)
                s += altWindow[j];
            if (i >= sampleCount) {
                // The sum changes by the new altitude minus the one it replaced, so trend is the
                // sign of that difference.
                trend = s > lastSum ? 1 : s < lastSum ? -1 : 0;
                if (lastTrend == 0)
                    lastTrend = trend;
                // A turn is a change between rising and falling; a flat step (trend 0) never
                // counts as a turn.
                if (trend != 0 && lastTrend != trend) {
                    // avg is the window mean just before the turn.
                    avg = lastSum / sampleCount;
                    re = rc == 0 ? s0 : segments[rc - 1].altitude;
                    // The reference is the previous recorded turn, or s0 for the first. A bottom
                    // must be more than 10 m below it and a top more than 10 m above. Example:
                    // reference 2000 accepts a bottom at 1985 and rejects one at 1995.
                    boolean isRun = trend > 0 && avg < re - 10 || trend < 0 && avg > re + 10;

                    // A turn within one window length of the previous one must also be more than
                    // 10 s after that turn's point.
                    if (isRun && rc > 0 && i <= segments[rc - 1].index + sampleCount - 1) {
                        p2.load((model.BinaryData) scaleYpoints.get(segments[rc - 1].index));
                        p1.load((model.BinaryData) scaleYpoints.get(i - 4));
                        isRun = p1.time - p2.time > 10;
                    }

                    if (isRun && rc < segments.length) {
                        // Two turns in a row with the same trend, such as two tops, overwrite the
                        // earlier one, so recorded turns alternate between top and bottom.
                        if (rc > 0 && segments[rc - 1].trend == lastTrend)
                            --rc;
                        // i - 4 is near the middle of the eight-point window that ends at i.
                        segments[rc].index = i - 4;
                        segments[rc].trend = lastTrend;
                        segments[rc++].altitude = avg;
                    }
                    lastTrend = trend;
                }
            } else
                s0 = s / sampleCount;
            lastSum = s;
        }

        // A segment's trend is the direction before its turn: positive marks a top, negative marks
        // a bottom.
        for (int i = 0; i < rc; ++i) {
            model.Dictionary trackLift;
            if (segments[i].trend > 0) {
                // climb: look for the lift that ends near the top of it
                int pfm = 12, iFrom, iTo;
                // pfm is the half-width of the search window around the turn, [index - 12, index +
                // 12).
                s = 0;
                latSum = 0;
                // Up to eight points are averaged, starting 20 before the turn but not before the
                // previous turn. latSum sums latitudes and s sums longitudes.
                iFrom = segments[i].index - 20;
                int prevIndex = i != 0 ? segments[i-1].index : 0;
                iTo = i < rc-1 ? segments[i+1].index : ipc;
                if (iFrom < prevIndex)
                    iFrom = prevIndex;
                // Example: turn at 50 with the previous turn at 40 and the next at 90. iFrom
                // clamps from 30 up to 40 and iTo becomes 48, so eight points are averaged.
                if (iFrom + sampleCount < iTo)
                    iTo = iFrom + sampleCount;
                for (int j=iFrom; j<iTo; ++j) {
                    p1.load((model.BinaryData) scaleYpoints.get(j));
                    latSum += p1.location.latitude;
                    s += p1.location.longitude;
                }
                d = iTo - iFrom;

                // Tests the averaged position against the lifts, passing longitude then latitude.
                trackLift = LiftStatusManager.getInstance().hitTestLift(s / d, latSum / d);
                if (trackLift != null) {
                    model.NumberValue f = (model.NumberValue) trackLift.get("topAlt");
                    if (f != null) {
                        p1.load((model.BinaryData) scaleYpoints.get(segments[i].index));
                        // A lift whose top is more than 100 m above the turn point is rejected.
                        if (f.doubleValue - p1.altitude > 100)
                            trackLift = null;
                    }
                }

                if (trackLift == null) {
                    p1.load((model.BinaryData) scaleYpoints.get(segments[i].index));
                    // Falls back to the lift nearest the turn point itself.
                    trackLift = LiftStatusManager.getInstance().findNearestLift(p1.location.longitude, p1.location.latitude, true, 0.0011111);
                }

                segments[i].lift = trackLift;
                if (trackLift != null) {
                    model.FlagValue topPoint = trackLift.get("topPoint");
                    // With a lift, the top index is the point in the window closest to the lift's
                    // topPoint.
                    segments[i].pointIndex = nearestIndex(scaleYpoints, topPoint, segments[i].index - pfm, segments[i].index + pfm);
                } else {
                    // Without a lift, the top index is the highest point in the window. The
                    // segment inherits the previous segment's lift when that lift's topAlt is
                    // within 100 m of this point.
                    segments[i].pointIndex = extremeIndex(scaleYpoints, true, segments[i].index - pfm, segments[i].index + pfm);
                    if (i != 0 && segments[i-1].lift != null) {
                        p1.load((model.BinaryData) scaleYpoints.get(segments[i].pointIndex));
                        model.NumberValue a = (model.NumberValue) segments[i-1].lift.get("topAlt");
                        if (a != null && Math.abs(a.doubleValue - p1.altitude) < 100)
                            segments[i].lift = segments[i-1].lift;
                    }
                }
            } else {
                // descent: ends at the base of a lift, starts at the previous top
                p1.load((model.BinaryData) scaleYpoints.get(segments[i].index));
                // The bottom turn looks for a nearby lift, which supplies the basePoint used
                // below.
                segments[i].lift = LiftStatusManager.getInstance().findNearestLift(p1.location.longitude, p1.location.latitude, false, 0.00055555);
                // The search window for the bottom is only four points either side of the turn.
                int dc = 4, iFrom = segments[i].index - dc, iTo = segments[i].index + dc, iTop;
                trackLift = segments[i].lift;
                if (trackLift != null) {
                    model.FlagValue basePoint = trackLift.get("basePoint");
                    segments[i].pointIndex = nearestIndex(scaleYpoints, basePoint, iFrom, iTo);
                } else
                    segments[i].pointIndex = extremeIndex(scaleYpoints, false, iFrom, iTo);

                // The first descent has no recorded top before it. Its start is the first-window
                // point nearest a lift top close to the first point, or index 0 when no lift is
                // found.
                if (i == 0) {
                    p1.load((model.BinaryData) scaleYpoints.get(0));
                    trackLift = LiftStatusManager.getInstance().findNearestLift(p1.location.longitude, p1.location.latitude, true, 0.0011111);
                    iTop = trackLift != null ? nearestIndex(scaleYpoints, trackLift.get("topPoint"), 0, sampleCount) : 0;
                } else {
                    // Otherwise the run starts at the previous top and carries that top's lift.
                    iTop = segments[i - 1].pointIndex;
                    trackLift = segments[i - 1].lift;
                }
                model.Dictionary run = buildRun(scaleYpoints, iTop, segments[i].pointIndex, trackLift);
                if (run != null)
                    runs.add(run);
            }
        }

        // If the last recorded turn is a top, the points after it form a final run down to the
        // last point.
        if (rc != 0 && segments[rc - 1].trend == 1) {
            model.Dictionary run = buildRun(scaleYpoints, segments[rc - 1].pointIndex, ipc - 1, segments[rc - 1].lift);
            if (run != null)
                runs.add(run);
        }

        return runs;
    }

    /**
     * Builds a day log from points, or returns null for a null list or a day with no runs. It
     * holds this object's monitor because detectRuns reuses the shared segments pool. The day's
     * drop, distance and duration are float sums over its runs. logDate is parsed from fileName
     * and is null when the name does not parse.
     */
    public model.Dictionary buildLog(model.ListModel points, String fileName) {
        synchronized (this) {
            if (points != null) {
                ArrayList runs = detectRuns(points);
                if (runs.size() > 0) {
                    model.Dictionary log = new model.Dictionary();
                    float distance, drop, duration;
                    distance = duration = drop = 0;

                    for (Object o : runs) {
                        model.Dictionary run = (model.Dictionary) o;
                        drop += (float) ((model.NumberValue) run.get("trackDrop")).doubleValue;
                        distance += (float) ((model.NumberValue) run.get("trackDistance")).doubleValue;
                        duration += (float) ((model.NumberValue) run.get("trackDuration")).doubleValue;
                    }

                    log.put(points, "logPoints");
                    log.put(new model.NumberValue(drop), "logDrop");
                    log.put(new model.NumberValue(distance), "logDistance");
                    log.put(new model.NumberValue(duration), "logDuration");
                    log.put(fileName, "name");
                    model.ListModel array = new model.ListModel();
                    // The list wraps the runs ArrayList itself.
                    array.items = runs;
                    log.put(array, "logRuns");
                    log.put(parseFileDate(fileName), "logDate");
                    return log;
                }
            }
            return null;
        }
    }

    /**
     * Builds from the live track points, with the file name derived from the track date.
     */
    public model.Dictionary buildCurrentLog() {
        AppState s = AppState.getInstance();
        return buildLog(s.trackPoints, buildFileName(s.trackDate));
    }

    /**
     * Treats the first season log as the newest. Returns it only when GeoUtils.isSameDay(null,
     * ...) holds for its date. The first call may only queue the season load, and then this
     * returns null.
     */
    public model.Dictionary getTodayLog() {
        if (getSeasonLogs().items.size() > 0) {
            model.Dictionary log = (model.Dictionary) getSeasonLogs().get(0);
            if (GeoUtils.isSameDay(null, ((model.DateValue) log.get("logDate")).date))
                return log;
        }
        return null;
    }

    /**
     * Removes a log from disk, from the data source when one is enabled, from both lists and from
     * the cache. Deleting today's log also clears the live track points. With notify set it
     * recomputes both summaries and broadcasts both actions.
     */
    public void deleteLog(model.Dictionary log, boolean notify) {
        String fileName = log.getString("name");
        File file = new File(ResortApp.cacheDir.getPath(), fileName);
        // The result of delete is ignored, so a missing file raises no error.
        file.delete();

        DataSource dataSource = ResortApp.dataSource;
        if (dataSource != null && dataSource.enabled)
            dataSource.deleteFile(fileName);

        if (GeoUtils.isSameDay(null, log.getDate("logDate")))
            AppState.getInstance().trackPoints.clear();

        // Either getter may queue a load first if its list was never requested; removal then acts
        // on the newly created list.
        getTrackLogs().remove(log);
        getSeasonLogs().remove(log);

        synchronized (lock) {
            logCache.remove(fileName);
        }

        if (notify) {
            daySummary = summarize(trackLogs);
            ResortApp.broadcastAction(logsUpdatedAction);
            seasonSummary = summarize(seasonLogs);
            ResortApp.broadcastAction(seasonLogsUpdatedAction);
        }
    }

    /**
     * Rebuilds today's log from the live points, then puts it into the cache, the file list and
     * both loaded lists. It replaces any same-day entry at the front and recomputes the summaries.
     * A null log does nothing.
     */
    public void saveCurrentLog() {
        model.Dictionary log = buildCurrentLog();
        if (log != null) {
            Date date = log.getDate("logDate");
            NotificationHelper.getInstance();
            // Stats are filled before the season check, so they are updated even for logs that are
            // not stored.
            instance.fillStats(log);

            // Logs dated outside the current season range are neither cached nor listed.
            if (date.before((Date) ResortApp.resortManager.currentSeasonRange.primary) ||
                    date.after((Date) ResortApp.resortManager.currentSeasonRange.secondary))
                return;

            String fileName = buildFileName(date);
            synchronized (lock) {
                logCache.put(fileName, log);
            }
            if (!trackLogFiles.contains(fileName)) // the file list, newest first, that the season choices load from
                trackLogFiles.add(0, fileName);

            // Only for stored selection 0 or 1. For 1, loadTrackLogs reads seasonYears.get(0), the
            // newest year after refreshLogs' descending sort.
            if (KeyHelper.getInt("RT-LogSeasonYearIndex") < 2) {
                // The list is newest first, so a same-day entry can only be at index 0. Replacing
                // it keeps one entry per day.
                if (getTrackLogs().items.size() > 0 && GeoUtils.isSameDay(date,
                        ((model.DateValue) ((model.Dictionary) trackLogs.get(0)).get("logDate")).date))
                    trackLogs.remove(0);
                trackLogs.items.add(0, log);
                daySummary = summarize(trackLogs);
                ResortApp.broadcastAction(logsUpdatedAction);
            }

            // The season list gets the same same-day replacement.
            if (getSeasonLogs().items.size() > 0 && GeoUtils.isSameDay(date,
                    ((model.DateValue) ((model.Dictionary) seasonLogs.get(0)).get("logDate")).date))
                seasonLogs.remove(0);
            seasonLogs.items.add(0, log);
            seasonSummary = summarize(seasonLogs);
            ResortApp.broadcastAction(seasonLogsUpdatedAction);
        }
    }

    /**
     * Builds a KML string from an asset prefix, one placemark per enabled run, and the closing
     * tags. A log with an empty map returns null.
     */
    public static String buildKml(model.Dictionary log) {
        model.ListModel runs = (model.ListModel) log.get("logRuns");
        GpsPoint point = new GpsPoint();

        if (log.map.size() > 0) {
            ArrayList logPoints = ((model.ListModel) log.get("logPoints")).items;
            StringBuilder kml = new StringBuilder(GeoUtils.readAsset("kml_prefix.txt"));
            String p = GeoUtils.readAsset("kml_placemark.txt");

            int index = 0;
            for (Object o : runs.items) {
                model.Dictionary run = (model.Dictionary) o;
                if (run.getBoolean("trackEnabled")) {
                    int i1 = (int) ((model.NumberValue) run.get("trackStartPoint")).longValue,
                            i2 = (int) ((model.NumberValue) run.get("trackEndPoint")).longValue;
                    // The capacity guess is about 25 characters per coordinate.
                    StringBuffer sb = new StringBuffer((i2 - i1) * 25);

                    // Writes each point from start to end inclusive as "lon,lat,alt " with six
                    // decimals and whole-metre altitude.
                    while (i1 <= i2) {
                        point.load((model.BinaryData) logPoints.get(i1));
                        sb.append(String.format("%.6f,%.6f,%.0f ", point.location.longitude, point.location.latitude, point.altitude));
                        ++i1;
                    }
                    // The placemark template is formatted with the placemark number, counting
                    // enabled runs from 1, and the coordinate string.
                    kml.append(String.format(p, ++index, sb));
                }
            }
            kml.append("</Document>\n</kml>");

            return kml.toString();
        } else
            return null;
    }

    /**
     * Builds a map of the formatted drop, distance in kilometres, run count, tracking state and
     * suspension reason. A null log is replaced by a freshly built current log, and if that is
     * null too every value is 0.
     */
    public void fillStats(model.Dictionary log) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        if (log == null)
            log = buildCurrentLog();

        float drop, distance;
        int runCount, trackState = 0;
        String suspension;

        if (log != null) {
            drop = log.getFloat("logDrop");
            // Metres to kilometres, as in rowText.
            distance = log.getFloat("logDistance") / 1000;
            runCount = ((model.ListModel) log.get("logRuns")).items.size();
        } else {
            drop = distance= 0;
            runCount = 0;
        }

        data.put("logDrop", GeoUtils.formatLength(drop, true));
        data.put("logDistance", GeoUtils.formatDistance(distance, true));
        data.put(runCountKey, runCount);

        AppState s = AppState.getInstance();
        // The status bit with value 4 gives state 2 and takes priority. Otherwise the same bit in
        // the pending flags gives 1, else 0.
        if ((s.statusFlags & 4) != 0)
            trackState = 2;
        else if ((s.pendingFlags & 4) != 0)
            trackState = 1;
        Integer trackStateObj = Integer.valueOf(trackState);

        data.put(trackingStateKey, trackStateObj);
        suspension = AppState.getInstance().suspensionReason;
        data.put(suspensionReasonKey, suspension);
    }

    /**
     * Draws a log onto a transparent bitmap sized from the path, or returns null when line is
     * null. It first strokes line in black at 3 dp with round caps. It then draws the tracks over
     * it at 2 dp, either coloured by speed or in one colour.
     */
    public Bitmap renderTrailMap(model.Dictionary log, int mapId, Path line) {
        if (line != null) {
            model.ListModel runs = (model.ListModel) log.get("logRuns");
            ArrayList points = ((model.ListModel) log.get("logPoints")).items;
            Canvas canvas;
            GpsPoint point = new GpsPoint();
            Bitmap bitmap;
            float[] hsv = new float[] {0, 1, 1};
            PointF a, b;
            Path dot = new Path();
            RectF bounds;
            TileMap mapData;

            bounds = new RectF();
            line.computeBounds(bounds, false);
            // Grows the bounds by 10 px on every side. The bitmap uses only right and bottom, so
            // the origin stays at 0. For example, path bounds 20..300 by 40..500 give a 310 by 510
            // bitmap.
            bounds.inset(-10, -10);
            bitmap = Bitmap.createBitmap((int) bounds.right, (int) bounds.bottom, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            // Clears the bitmap to fully transparent before drawing.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(ResortApp.density * 3);
            canvas.drawPath(line, paint);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeWidth(ResortApp.density * 2);

            // A negative mapId projects through the first glTF map's transform instead of
            // interpolateAt.
            mapData = mapId >= 0 ? null : ResortConfig.buildGridTransform(
                    (model.Dictionary) ((model.ListModel) ResortApp.resortManager.settings.get("glTFMaps")).get(0));

            // In speed mode each run is drawn point by point from its start index to its end
            // index.
            if (KeyHelper.getBoolean("RT-TrailMapShowsTrackSpeed")) {
                // draw each track segment coloured by its speed
                for (Object rObj : runs.items) {
                    model.Dictionary run = (model.Dictionary) rObj;
                    int i1 = run.getInt("trackStartPoint");
                    int i2 = run.getInt("trackEndPoint");

                    a = new PointF();
                    ArrayList speeds = ((model.ListModel) run.get("trackSpeeds")).items;

                    // c counts the points drawn in this run. The first visible point draws a white
                    // dot, and each later one draws a line from the last drawn point.
                    for (int i = i1, c = 0; i <= i2; ++i) {
                        point.load((model.BinaryData) points.get(i));

                        b = mapId >= 0 ? ResortApp.resortManager.interpolateAt(point.location, mapId) :
                                ResortConfig.projectToScreen(point.location, mapData);
                        // Points projected to x or y at or below 0 are skipped. The next line then
                        // joins from the last point that was drawn.
                        if (b.x > 0 && b.y > 0) {
                            if (c++ == 0) {
                                dot.addCircle(b.x, b.y, 6.6666665f, Path.Direction.CW);
                                paint.setColor(Color.WHITE);
                            } else {
                                // speeds is indexed from the run's start point. The hue maps speed
                                // 0 to 270, 0.5 to 135 and 1 to 0.
                                hsv[0] = (1.0f - (Float) speeds.get(i - i1)) * 270;
                                paint.setColor(Color.HSVToColor(hsv));
                                dot.moveTo(a.x, a.y);
                                dot.lineTo(b.x, b.y);
                            }
                            canvas.drawPath(dot, paint);
                            // rewind empties the path but keeps its storage for the next piece.
                            dot.rewind();
                            a = b;
                        }
                    }
                }
            } else {
                // Fully opaque colour for the plain track line.
                paint.setColor(0xFFFF00B3);
                canvas.drawPath(line, paint);
            }

            return bitmap;
        } else
            return null;
    }

    /**
     * Produces the same TrackLog_yy_MM_dd.plist form that parseFileDate reads, formatted by
     * SimpleDateFormat in the default time zone.
     */
    public static String buildFileName(Date date) {
        return "TrackLog_" + fileDateFormat.format(date) + ".plist";
    }
}
