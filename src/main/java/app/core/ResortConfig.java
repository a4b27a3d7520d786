/*
 * Holds one resort's settings dictionary and the values derived from it for the active season:
 * colors, per-map grid data, view flags and season months. loadResortData must run after settings
 * is set. It reads the season flag from KeyHelper and fills the fields that getSeasonYear,
 * getSeasonRange and interpolateAt read. A map position comes from that map's point grid, which
 * blends two triangle estimates per cell, or, when no grid is stored, from its linear grid
 * transform. Season checks compare calendar months or days of year with configured bounds, and the
 * southern and summer flags decide which comparisons apply.
 */
package app.core;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import androidx.appcompat.app.AppCompatDelegate;

public final class ResortConfig {
    public static boolean debugLogging;

    public int currentYear;
    /**
     * Start and end dates from getSeasonRange for the current year, held in primary and secondary;
     * set by loadResortData.
     */
    public TaskHandler currentSeasonRange;
    public Typeface overlayTypeface;
    public Location location;
    public ZoneId zoneId;
    /**
     * One entry per season map, in map order, holding that map's point grid or null;
     * gridTransforms runs parallel with the same indexes.
     */
    public ArrayList gridFields;
    public int themeColor;
    public int tintColor;
    public int accentColor;
    public int barTintColor;
    public int tabSelectionColor;
    /**
     * Months 1 to 12, read from the active season's seasonDates entry; getSeasonYear and
     * getSeasonRange compare against them.
     */
    public int startMonth;
    public int endMonth;
    public int mapCount;
    public boolean downhillLogging;
    public model.Dictionary settings;
    public boolean seasonal;
    public boolean summerActive;
    public boolean southern;
    public boolean useLogo;
    public model.Dictionary masterViews;
    public boolean hasTrackView;
    public boolean hasLiftsView;
    public boolean loaded;
    public boolean hideGroomed;
    public double unitScale;
    public ArrayList gridTransforms;

    public final int getSeasonYear(Date date) {
        // GeoUtils.calendar is one shared instance that loadResortData also moves, so each use
        // sets its time first.
        Calendar calendar = GeoUtils.calendar;
        calendar.setTime(date);
        // Calendar.MONTH counts from zero; adding one matches the 1-12 range of startMonth and
        // endMonth.
        int month = calendar.get(2) + 1;
        boolean outOfSeason;
        // Example with southern false, summerActive false, startMonth 11 and endMonth 4: month 2
        // gives 2<11 && 2>4, which is false, so the date is in season. Month 7 gives true, and the
        // method returns 0.
        if (southern) {
            outOfSeason = summerActive
                    ? month < startMonth && month > endMonth
                    : month < startMonth || month > endMonth;
        } else {
            outOfSeason = summerActive
                    ? month < startMonth || month > endMonth
                    : month < startMonth && month > endMonth;
        }

        if (outOfSeason) {
            return 0;
        }

        calendar.setTime(date);
        int year = calendar.get(1);
        // A date earlier than the season start of its own calendar year belongs to the season that
        // began the year before. With startMonth 11, a date in month 2 of year Y returns Y-1.
        return GeoUtils.makeDate(1, startMonth, year).after(date) ? year - 1 : year;
    }

    /**
     * Maps each statistic key to a Boolean flag. When resortId is 17, only days skied
     * and tracks are listed.
     */
    public static model.Dictionary buildDefaultStats() {
        // Each put passes the flag first and the statistic key second.
        model.Dictionary stats = new model.Dictionary();
        if (ResortApp.resortId == 17) {
            stats.put(Boolean.TRUE, "total_days_skied");
            stats.put(Boolean.FALSE, "total_tracks");
        } else {
            stats.put(Boolean.TRUE, "total_distance_vertical");
            stats.put(Boolean.TRUE, "total_distance_surface");
            stats.put(Boolean.FALSE, "speed_max");
            stats.put(Boolean.FALSE, "speed_average");
            stats.put(Boolean.TRUE, "total_days_skied");
            stats.put(Boolean.TRUE, "total_tracks");
        }

        return stats;
    }

    public final model.ListModel getSeasonMaps() {
        // Picks the summer or winter list from summerActive, so the result changes once
        // loadResortData rereads that flag.
        return (model.ListModel) settings.get(summerActive ? "summerMaps" : "winterMaps");
    }

    public static TileMap buildGridTransform(model.Dictionary map) {
        // Without gridXOrigin there is no transform and null is returned. A missing or wrongly
        // typed value among the other fields throws, is printed, and also gives null.
        if (map.get("gridXOrigin") != null) {
            try {
                TileMap transform = new TileMap();
                transform.mapRect = GeoUtils.parseRect(map.get("mapRect"));
                // northRotation is in degrees; it is negated and converted to radians for
                // projectToScreen.
                transform.rotation = Math.toRadians(-map.getDouble("northRotation"));
                transform.gridXOrigin = ((model.JsonNumber) map.get("gridXOrigin")).doubleValue();
                transform.gridYOrigin = ((model.JsonNumber) map.get("gridYOrigin")).doubleValue();
                transform.hPixelsPerMeter = ((model.NumberValue) map.get("hPixelsPerMeter")).doubleValue;
                transform.vPixelsPerMeter = ((model.NumberValue) map.get("vPixelsPerMeter")).doubleValue;
                transform.basePointX = ((model.JsonNumber) map.get("basePointX")).doubleValue();
                transform.basePointY = ((model.JsonNumber) map.get("basePointY")).doubleValue();
                return transform;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // Rotates the grid offset by the map's north rotation; points outside the map rect give an empty point.
    public static PointF projectToScreen(geo.LatLng position, TileMap transform) {
        // Latitude drives the horizontal pixel offset, and negated longitude drives the vertical
        // one. With rotation 0, gridXOrigin 10, hPixelsPerMeter 2 and latitude 15, x is 10 and
        // screenX is 10 plus basePointX.
        double x = (position.latitude - transform.gridXOrigin) * transform.hPixelsPerMeter;
        double y = -(position.longitude - transform.gridYOrigin) * transform.vPixelsPerMeter;
        double rotatedX = Math.sin(transform.rotation) * y + Math.cos(transform.rotation) * x;
        double rotatedY = Math.cos(transform.rotation) * y + Math.sin(transform.rotation) * -x;
        double screenX = rotatedX + transform.basePointX;
        double screenY = rotatedY + transform.basePointY;
        // The bounds are strict and start at zero, so a point on an edge or at 0 counts as outside
        // and becomes (0, 0), which callers treat as no match.
        if (screenX > 0.0) {
            RectF rect = transform.mapRect;
            if (screenX < rect.right - rect.left && screenY > 0.0 && screenY < rect.bottom - rect.top) {
                return new PointF((float) screenX, (float) screenY);
            }
        }
        return new PointF();
    }

    public final PointF interpolateAt(geo.LatLng position, int mapIndex) {
        // An entry is null when the map had no usable grid file; mapIndex must be below the map
        // count set by loadResortData.
        RegionInfo grid = (RegionInfo) this.gridFields.get(mapIndex);
        if (grid != null && position != null) {
            CoordinateBox[] points = grid.bounds;
            CoordinateBox origin = points[0];
            double spacing = grid.radius;
            // Cell indexes are truncated offsets: with origin startLat 100, spacing 10 and
            // latitude 125, column is 2. Points are stored column by column, so column c, row r
            // sits at c * count + r, the same order loadResortData fills.
            int column = (int) ((position.latitude - origin.startLat) / spacing);
            int row = (int) ((position.longitude - origin.startLng) / spacing);
            // startIndex holds the column count and count the row count; the +1 checks keep the
            // neighbouring column and row inside the grid.
            if (column >= 0 && column + 1 < grid.startIndex && row >= 0) {
                int rows = grid.count;
                if (row + 1 < rows) {
                    int topLeft = column * rows + row;
                    int topRight = topLeft + 1;
                    int bottomLeft = rows + topLeft;
                    int bottomRight = bottomLeft + 1;
                    CoordinateBox first = points[topLeft];
                    // An endLat of 0.0 marks a grid point with no data. All four corners need
                    // data; otherwise the empty point is returned and gridTransforms is not tried.
                    if (first.endLat != 0.0) {
                        CoordinateBox second = points[bottomLeft];
                        if (second.endLat != 0.0) {
                            CoordinateBox third = points[topRight];
                            if (third.endLat != 0.0 && points[bottomRight].endLat != 0.0) {
                                // Blend the two triangle estimates by their scale factors.
                                LocationSample upper = interpolateGridPoint(position, first, second, third);
                                // The lower triangle starts at the opposite corner, so its two
                                // edges run back toward the top-right and bottom-left points.
                                LocationSample lower = interpolateGridPoint(position, points[bottomRight], points[topRight], points[bottomLeft]);
                                double upperScale = upper.accuracy;
                                // Each triangle's accuracy is its scale, so with upper 2 and lower
                                // 6 the upper location gets weight 0.25 and the lower 0.75.
                                double weight = upperScale / (lower.accuracy + upperScale);
                                double otherWeight = 1.0 - weight;
                                geo.LatLng upperLocation = upper.location;
                                geo.LatLng lowerLocation = lower.location;
                                float x = (float) (lowerLocation.latitude * otherWeight + upperLocation.latitude * weight);
                                float y = (float) (lowerLocation.longitude * otherWeight + upperLocation.longitude * weight);
                                return new PointF(x, y);
                            }
                        }
                    }
                }
            }
        } else if (this.gridTransforms.get(mapIndex) != null) {
            return projectToScreen(position, (TileMap) this.gridTransforms.get(mapIndex));
        }
        return new PointF();
    }

    public final geo.MapPosition findMapPosition(geo.LatLng position) {
        geo.MapPosition result = new geo.MapPosition();
        // Maps are tried from the last index down, and the first with both coordinates non-zero
        // wins; if none match, the MapPosition is returned as constructed.
        int index = gridFields.size();
        while (--index >= 0) {
            PointF point = interpolateAt(position, index);
            if (point.x != 0.0F && point.y != 0.0F) {
                result.point = point;
                result.mapIndex = index;
                break;
            }
        }
        return result;
    }

    public static LocationSample interpolateGridPoint(geo.LatLng position, CoordinateBox origin, CoordinateBox first, CoordinateBox second) {
        LocationSample sample = new LocationSample();
        geo.LatLng result = new geo.LatLng();
        sample.location = result;
        double originLat = origin.startLat;
        double deltaLat = position.latitude - originLat;
        double originLng = origin.startLng;
        double deltaLng = position.longitude - originLng;
        double spanLat = first.startLat - originLat;
        double spanLng = second.startLng - originLng;
        double distance = Math.sqrt(deltaLng * deltaLng + deltaLat * deltaLat);
        // factor times distance equals deltaLat + deltaLng, because sin(135° − θ) / sin(45°) is
        // cos θ + sin θ. The scale below therefore stretches the offset out to the line through
        // first and second.
        double factor = Math.sin(Math.toRadians(135.0) - Math.atan2(position.longitude - origin.startLng, position.latitude - origin.startLat))
                / Math.sin(Math.toRadians(45.0));
        double firstLat = first.startLat;
        double baseLat = origin.startLat;
        // Example with origin at (0, 0), first at (10, 0), second at (0, 10) and position (3, 2):
        // the sum is 5, scale is 2, and the projected point is (6, 4), which lies on the edge from
        // first to second.
        double scale = (firstLat - baseLat) / (factor * distance);
        double projectedLat = (position.latitude - baseLat) * scale + baseLat;
        double baseLng = origin.startLng;
        double projectedLng = (position.longitude - baseLng) * scale + baseLng;
        double offsetLat = firstLat - projectedLat;
        double offsetLng = projectedLng - first.startLng;
        // ratio is how far the projected point lies along that edge: offsets (4, 4) over a span of
        // (10, 10) give 0.4.
        double ratio = Math.sqrt(offsetLng * offsetLng + offsetLat * offsetLat) / Math.sqrt(spanLng * spanLng + spanLat * spanLat);
        double firstEndLat = first.endLat;
        // The end coordinates of first and second are blended linearly by ratio. Dividing by scale
        // then pulls the result back toward origin's end point, undoing the stretch.
        double interpolatedLat = firstEndLat - (firstEndLat - second.endLat) * ratio;
        double secondEndLng = second.endLng;
        double firstEndLng = first.endLng;
        double originEndLat = origin.endLat;
        result.latitude = (interpolatedLat - originEndLat) / scale + originEndLat;
        double originEndLng = origin.endLng;
        result.longitude = ((secondEndLng - firstEndLng) * ratio + firstEndLng - originEndLng) / scale + originEndLng;
        // A larger scale means the position lies nearer origin, away from the far edge;
        // interpolateAt uses this value as the blend weight.
        sample.accuracy = Math.abs(scale);
        return sample;
    }

    public final Typeface getOverlayFont() {
        model.Dictionary config = settings;
        // The typeface is loaded once and cached; without an overlayFont key it stays null, and
        // each call checks again.
        if (config.get("overlayFont") != null && overlayTypeface == null) {
            overlayTypeface = GeoUtils.loadTypeface(config.getString("overlayFont"));
        }

        return overlayTypeface;
    }

    public final String getResortName() {
        return settings.get("resortName").toString();
    }

    public final String getResortId() {
        return settings.getString("contactsID");
    }

    public final boolean isSeasonOver() {
        // 3888000000 ms is 45 days and 31536000000 ms is 365 days, both added to the settings
        // endDate.
        long endTime = ((model.DateValue) settings.get("endDate")).date.getTime();
        Date graceEnd = new Date(3888000000L + endTime);
        Date configuredEnd = DateUtils.parseIsoDate(ResortApp.configDictionary.getString("endDate"));
        // The endDate from configDictionary wins only when it lies strictly between 45 and 365
        // days after the settings endDate. A missing or out-of-range value leaves the 45-day
        // limit.
        Date seasonEnd = configuredEnd != null
                && configuredEnd.before(new Date(endTime + 31536000000L))
                && configuredEnd.after(graceEnd) ? configuredEnd : graceEnd;
        return seasonEnd.before(new Date());
    }

    public final String getCountryCode() {
        // With country FR this gives Code_summer_FR in summer and Code_FR in winter.
        return (summerActive ? "Code_summer" : "Code") + "_" + settings.getString("country");
    }

    public final String getPrivacyHtml() {
        String html = GeoUtils.readAsset("help/Privacy_lb.html");
        model.Dictionary config = settings;
        // String.replace swaps every occurrence of each placeholder literally.
        html = html.replace("%$$$", config.getString("resortName"));
        String privacyPolicy = config.getString("privacyPolicy");
        return html.replace("%###", privacyPolicy);
    }

    public final void loadResortData() {
        // summerActive is read first because every color, map list, view set and season month
        // below depends on it.
        summerActive = KeyHelper.getBoolean("RT-ActiveSeason");
        String colorName;
        if (summerActive) {
            colorName = settings.getString("themeColorSummer");
        } else {
            colorName = null;
        }

        // A summer-specific color is used only when present; otherwise, and always in winter, the
        // general key is parsed.
        themeColor = GeoUtils.parseColor(colorName == null ? settings.getString("themeColor") : colorName);
        String tintName;
        if (summerActive) {
            tintName = settings.getString("tintColorSummer");
        } else {
            tintName = null;
        }

        tintColor = GeoUtils.parseColor(tintName == null ? settings.getString("tintColor") : tintName);
        String accentName = settings.getString("myTracksAccentColor");
        if (accentName != null) {
            accentColor = GeoUtils.parseColor(accentName);
        } else {
            accentColor = GeoUtils.parseColor("#f15b22");
        }

        String barThemeName;
        if (summerActive) {
            barThemeName = settings.getString("barThemeColorSummer");
        } else {
            barThemeName = null;
        }

        if (barThemeName == null) {
            barThemeName = settings.getString("barThemeColor");
        }

        if (barThemeName != null) {
            GeoUtils.parseColor(barThemeName);
        }

        String barTintName;
        if (summerActive) {
            barTintName = settings.getString("barTintColorSummer");
        } else {
            barTintName = null;
        }

        if (barTintName == null) {
            barTintName = settings.getString("barTintColor");
        }

        // A missing bar tint falls back to the already parsed tintColor, so tintColor must be set
        // first.
        barTintColor = barTintName != null ? GeoUtils.parseColor(barTintName) : tintColor;
        String selectionName = settings.getString("tabBarSelectionColor");
        // The mask keeps the red, green and blue bytes and ANDs the alpha with 0x88, so an opaque
        // bar tint gives a half-transparent selection color.
        tabSelectionColor = selectionName != null ? GeoUtils.parseColor(selectionName) : barTintColor & 0x88ffffff;
        mapCount = getSeasonMaps().items.size();
        // Both lists are rebuilt with one entry per season map, even when that entry is null, so
        // an index into either list matches the map index.
        gridFields = new ArrayList<>(mapCount);
        gridTransforms = new ArrayList<>(mapCount);
        int count = mapCount;
        for (int index = 0; index < count; index++) {
            model.Dictionary map = (model.Dictionary) getSeasonMaps().get(index);
            ArrayList grids = gridFields;
            model.FlagValue gridFile = map.get("gridFile");
            RegionInfo grid = null;
            if (gridFile != null) {
                // Any failure while reading the grid file leaves this map without a grid.
                try {
                    // An empty gridFile name skips the read and leaves grid null.
                    if (!gridFile.toString().isEmpty()) {
                        InputStream stream = ResortApp.appContext.getAssets().open("grids/" + gridFile + ".txt");
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                        PointF size = GeoUtils.toPoint(map.get("grid"));
                        double xOrigin = ((model.JsonNumber) map.get("gridXOrigin")).doubleValue();
                        double yOrigin = ((model.JsonNumber) map.get("gridYOrigin")).doubleValue();
                        grid = new RegionInfo();
                        // size.x goes into startIndex as the column count and size.y into count as
                        // the row count; bounds holds one point per cell.
                        grid.startIndex = (int) size.x;
                        grid.count = (int) size.y;
                        grid.radius = ((model.NumberValue) map.get("gridSpacing")).doubleValue;
                        grid.bounds = new CoordinateBox[(int) size.x * (int) size.y];
                        int pointIndex = 0;

                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }

                            String[] parts = line.split("\t");
                            // Lines without exactly two tab-separated fields are skipped and do
                            // not use up a grid index.
                            if (parts.length != 2) {
                                continue;
                            }

                            CoordinateBox point = new CoordinateBox();
                            double spacing = grid.radius;
                            int rows = grid.count;
                            // Consecutive lines fill one column before moving on: with count 3,
                            // the fourth point is column 1, row 0, at xOrigin + spacing and
                            // yOrigin.
                            point.startLat = (pointIndex / rows) * spacing + xOrigin;
                            point.startLng = spacing * (pointIndex % rows) + yOrigin;
                            // A number that fails to parse, or more lines than bounds holds,
                            // throws and drops the whole grid to null.
                            point.endLat = Double.parseDouble(parts[0]);
                            point.endLng = Double.parseDouble(parts[1]);
                            CoordinateBox[] points = grid.bounds;
                            int current = pointIndex;
                            pointIndex = current + 1;
                            points[current] = point;
                        }
                        }
                    }
                } catch (Exception e) {
                    grid = null;
                }
            }

            grids.add(grid);
            // A transform is added for every map, even one with a grid; interpolateAt uses it only
            // when the grid is null.
            gridTransforms.add(buildGridTransform(map));
        }

        // Applies the default night mode of the active season to all AppCompat delegates.
        int nightMode;
        if (summerActive) {
            // Mode 2 is AppCompatDelegate.MODE_NIGHT_YES, used in summer; mode 1 is MODE_NIGHT_NO,
            // used in winter.
            nightMode = 2;
        } else {
            nightMode = 1;
        }
        AppCompatDelegate.setDefaultNightMode(nightMode);

        masterViews = (model.Dictionary) GeoUtils.loadPlist(null, summerActive ? "MasterViews_summer" : "MasterViews");
        model.ListModel viewItems = (model.ListModel) masterViews.get("viewItems");
        hasLiftsView = false;
        hasTrackView = false;
        int itemIndex = viewItems.items.size();
        // Walking the list backward lets an item be removed without shifting the indexes still to
        // visit.
        while (--itemIndex >= 0) {
            String controllerName = ((model.Dictionary) viewItems.get(itemIndex)).getString("controllerName");
            // The info view is dropped when masterViews has no emergencyButtonSingle key.
            if (controllerName.equals("InfoViewController") && !masterViews.has("emergencyButtonSingle")) {
                viewItems.remove(itemIndex);
                continue;
            }
            if (controllerName.equals("TrackViewController")) {
                hasTrackView = true;
                continue;
            }
            if (controllerName.equals("LiftsViewController")) {
                hasLiftsView = true;
            }
        }
        loaded = true;
        // refresh runs before startMonth, endMonth, currentSeasonRange and currentYear are set
        // below, so anything it reads of them still holds the earlier values.
        ResortApp.refresh();
        // Downhill logging is on only in summer, and only when settings has no
        // summerLoggingDownhill key.
        downhillLogging = summerActive && !settings.has("summerLoggingDownhill");
        // Grooming is reported only in winter, and only where the settings do not hide it.
        hideGroomed = summerActive || settings.getBoolean("hideGroomed");
        // seasonDates holds winter at index 0 and summer at index 1.
        model.Dictionary seasonDates = settings.getArray("seasonDates").getObject(summerActive ? 1 : 0);
        startMonth = seasonDates.getInt("startMonth");
        endMonth = seasonDates.getInt("endMonth");
        Date now = new Date();
        Calendar calendar = GeoUtils.calendar;
        calendar.setTime(now);
        // currentYear is the calendar year of the season range start, which is a year before
        // today's year when the season began last year.
        currentSeasonRange = getSeasonRange(calendar.get(1));
        calendar.setTime((Date) currentSeasonRange.primary);
        currentYear = calendar.get(1);
    }

    public final model.Dictionary buildSeasonTitles(ArrayList years, boolean includeAll) {
        model.Dictionary titles = new model.Dictionary();
        String prefix;
        if (seasonal) {
            if (summerActive) {
                prefix = "Summer ";
            } else {
                prefix = "Winter ";
            }
        } else {
            prefix = "";
        }
        // With includeAll, index text 0 goes to the All entry and years start at 1; without it,
        // years start at 0.
        int index = 0;
        int key;
        if (includeAll) {
            titles.put("All " + prefix + "Seasons", "0");
            key = 1;
        } else {
            key = 0;
        }
        int size = years.size();
        while (index < size) {
            int nextKey = key + 1;
            String keyText = String.format("%d", Integer.valueOf(key));
            Integer year = (Integer) years.get(index);
            int yearValue = year;
            String title = String.format("%d", year);
            // Seasons that span the new year show both years.
            if (southern) {
                if (summerActive) {
                    title = title.concat(String.format("\u2013%d", yearValue + 1));
                }
            } else if (!summerActive) {
                title = title.concat(String.format("\u2013%d", yearValue + 1));
            }
            // Each title is put with the index text of its year's position.
            titles.put(prefix + title, keyText);
            index++;
            key = nextKey;
        }
        return titles;
    }

    public final String getDisplayName() {
        return settings.get("displayName").toString();
    }

    public final boolean isInSeason() {
        model.Dictionary config = settings;
        // Without seasonal, the result only reflects whether a fixedSummer key exists.
        if (seasonal) {
            Calendar calendar = Calendar.getInstance();
            Date winterStart = DateUtils.parseIsoDate(ResortApp.configDictionary.getString("winterSeasonStart"));
            Date summerStart = DateUtils.parseIsoDate(ResortApp.configDictionary.getString("summerSeasonStart"));
            if (winterStart != null && summerStart != null) {
                // Calendar field 6 is DAY_OF_YEAR; the configured dates count only by their day of
                // year, so their years do not matter.
                int today = calendar.get(6);
                calendar.setTime(winterStart);
                int winterDay = calendar.get(6);
                calendar.setTime(summerStart);
                int summerDay = calendar.get(6);
                if (southern) {
                    return today < winterDay || today > summerDay;
                }
                return today < winterDay && today > summerDay;
            }

            // Without both configured dates, the month of today moved 15 days ahead (field 5 is
            // DAY_OF_MONTH) is compared with seasonDates entry 0, the entry loadResortData uses
            // for winter.
            calendar.add(5, 15);
            int month = calendar.get(2) + 1;
            model.Dictionary dates = (model.Dictionary) ((model.ListModel) config.get("seasonDates")).get(0);
            if (southern) {
                return month < ((model.JsonNumber) dates.get("startMonth")).intValue()
                        || month > ((model.JsonNumber) dates.get("endMonth")).intValue();
            }
            return month < ((model.JsonNumber) dates.get("startMonth")).intValue()
                    && month > ((model.JsonNumber) dates.get("endMonth")).intValue();
        }
        return config.get("fixedSummer") != null;
    }

    public final model.ListModel getVillageMaps() {
        model.Dictionary config = settings;
        model.ListModel maps;
        if (summerActive) {
            maps = (model.ListModel) config.get("summerVillageMaps");
        } else {
            maps = null;
        }

        // In winter, or when the summer list is missing or empty, the general villageMaps list is
        // used.
        if (maps == null || maps.items.size() == 0) {
            maps = (model.ListModel) config.get("villageMaps");
        }

        return maps;
    }

    public final TaskHandler getSeasonRange(int year) {
        int end = endMonth;
        int start = startMonth;
        // A season ending in an earlier month than it starts runs into the next year.
        int wrapsYear = end < start ? 1 : 0;
        // If this year's season start is still in the future, the range of the previous season is
        // returned.
        if (GeoUtils.makeDate(1, start, year).after(new Date())) {
            year--;
        }

        Date startDate = GeoUtils.makeDate(1, startMonth, year);
        // Example with startMonth 11, endMonth 4 and a year Y whose start has passed: start is
        // makeDate(1, 11, Y) and end is makeDate(1, 5, Y + 1), the month after the last season
        // month.
        Date endDate = GeoUtils.makeDate(1, endMonth + 1, year + wrapsYear);
        // The TaskHandler built with 4 carries the start in primary and the end in secondary.
        TaskHandler range = new TaskHandler(4);
        range.primary = startDate;
        range.secondary = endDate;
        return range;
    }
}
