package app.core;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welriria.FALLSCREEK.R;
import com.welriria.cells.DispatchingReceiver;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import network.ResponseCallback;
import model.Dictionary;
import model.FlagValue;
import model.JsonNumber;
import model.ListModel;
import model.NumberValue;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import callbacks.Delegate;

/**
 * Conditions and forecast. The Conditions settings name the forecast and snow-report feeds and
 * the value definitions (keyDefinitions: display key -> sourceKey, displayName, prompt, type); each
 * feed value is stored as "value" of the definitions whose sourceKey names it. Definitions with an
 * "internal" sourceKey get the lift and trail counts. The settings' areas and textSets name
 * definitions and are resolved to them. Also the state of ForecastXmlHandler while it parses.
 */
public final class CellData implements Delegate {
    public static final String valuesUpdatedAction = ResortApp.packageName + ".cellDataUpdated";
    /** A forecast row's picture arrived; noteIndex is the day. */
    public static final String NOTE_CONDITIONS_UPDATED = ResortApp.packageName + ".forecastRowUpdated";
    /** Weather art for the area forecast's icon codes 1 to 19. */
    public static final String[] iconNames = {"wx_sun", "wx_sun", "wx_cloud", "wx_cloud", "wx_cloud", "wx_cloud", "wx_cloud",
            "wx_rain", "wx_cloud", "wx_cloud", "wx_rain", "wx_rain", "wx_cloud", "wx_snow", "wx_snow", "wx_storm", "wx_rain",
            "wx_rain", "wx_storm"};
    public static CellData instance;

    public Dictionary config;
    public Dictionary keyDefinitions;
    /** Parse state: the element text being collected (null when none), the feed's URL. */
    public String text, url, forecastUrl;
    public ListModel forecasts = new ListModel(0);
    public Dictionary currentDay;
    public int forecastDays;
    public Drawable[] icons = new Drawable[0];
    public Drawable forecastIcon;
    public Dictionary forecastTime = new Dictionary(), reportTime = new Dictionary(), updateTime = new Dictionary();
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    public final Drawable alertDrawable = ResortApp.appContext.getDrawable(R.drawable.alert_animation);
    public String alertMessage;
    private int pending;
    private long lastRefresh;

    public static CellData getInstance() {
        if (instance == null)
            instance = new CellData();
        return instance;
    }

    public CellData() {
        // Set first: broadcasts are delivered at once and their receivers ask for the instance.
        instance = this;
        IntentFilter filter = new IntentFilter(".appToForeground");
        filter.addAction(".switchSeason");
        filter.addAction(LiftStatusManager.liftsUpdatedAction);
        filter.addAction(TrailStatusService.NOTE_TRAILS_UPDATED);
        ResortApp.broadcaster.registerReceiver(new DispatchingReceiver(this, 6), filter);
        onSeasonSwitch();
        // The lift and trail counts come with their managers' update broadcasts, which are
        // repeated here for managers that already have their data.
        LiftStatusManager.getInstance();
        TrailStatusService.getInstance();
        ResortApp.broadcastAction(LiftStatusManager.liftsUpdatedAction);
        ResortApp.broadcastAction(TrailStatusService.NOTE_TRAILS_UPDATED);
    }

    public void onSeasonSwitch() {
        FlagValue plist = ResortApp.resortManager.summerActive ? GeoUtils.loadPlist(null, "Conditions_summer") : null;
        config = (Dictionary) (plist != null ? plist : GeoUtils.loadPlist(null, "Conditions"));
        keyDefinitions = config.getObject("keyDefinitions");
        forecastUrl = config.getString("forecastUrl");
        forecastDays = config.getInt("forecastDays");
        config.put(resolve(config.get("areas")), "areas");
        config.put(resolve(config.get("textSets")), "textSets");
        forecasts = new ListModel(0);
        icons = new Drawable[0];
        forecastIcon = null;
        alertMessage = null;
        lastRefresh = 0;
        onTimeUpdate(true);
    }

    /** Names in areas and textSets become their definitions; other text becomes {value: text}. */
    private FlagValue resolve(FlagValue v) {
        if (v instanceof Dictionary) {
            Dictionary d = new Dictionary();
            for (String key : ((Dictionary) v).keys())
                d.put(resolve(((Dictionary) v).get(key)), key);
            return d;
        }
        if (v instanceof ListModel) {
            ListModel l = new ListModel(((ListModel) v).items.size());
            for (FlagValue item : ((ListModel) v).items)
                l.add(resolve(item));
            return l;
        }
        if (v instanceof JsonNumber && !(v instanceof NumberValue)) {
            Dictionary definition = keyDefinitions.getObject(v.toString());
            if (definition != null)
                return definition;
            definition = new Dictionary();
            definition.put(v, "value");
            return definition;
        }
        return v;
    }

    /** Fetches the feeds when forced or when the refresh interval has passed; returns whether a fetch runs. */
    public boolean onTimeUpdate(boolean force) {
        long interval = force ? 0 : KeyHelper.getLong("RT-RefreshIntervalConditions");
        if (pending == 0 && System.currentTimeMillis() - lastRefresh > interval && ResortApp.isNetworkAvailable()) {
            lastRefresh = System.currentTimeMillis();
            for (String feed : new String[]{forecastUrl, config.getString("reportUrl")}) {
                if (feed != null) {
                    pending++;
                    ResortApp.networkCache.load(this, feed, null, interval);
                }
            }
        }
        return pending > 0;
    }

    @Override
    public void onLoadFailed() {
        pending--;
        ResortApp.broadcastAction(valuesUpdatedAction);
    }

    @Override
    public void onDataLoaded(String data, String feedUrl) {
        pending--;
        url = feedUrl;
        text = null;
        currentDay = null;
        boolean forecast = feedUrl.equals(forecastUrl);
        ListModel oldForecasts = forecasts;
        Drawable[] oldIcons = icons;
        if (forecast) {
            forecasts = new ListModel(forecastDays);
            icons = new Drawable[forecastDays];
            forecastTime = new Dictionary();
        } else {
            reportTime = new Dictionary();
            updateTime = new Dictionary();
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(new ForecastXmlHandler(this));
            reader.parse(new InputSource(new StringReader(data)));
        } catch (Exception e) {
            // The handler ends a complete forecast early with "__DataDone"; anything else failed.
            if (!(e instanceof SAXException && "__DataDone".equals(e.getMessage()))) {
                e.printStackTrace();
                if (forecast) {
                    forecasts = oldForecasts;
                    icons = oldIcons;
                }
            }
        }
        text = null;
        if (forecast)
            forecastLoaded();
        Dictionary alert = keyDefinitions.getObject(config.getString("alertKey") + "");
        String message = alert != null ? alert.getString("value") : null;
        alertMessage = message != null && !message.isEmpty() ? message : null;
        ResortApp.broadcastAction(valuesUpdatedAction);
    }

    /** Names the days that have only a time, and loads the pictures the forecast links to. */
    private void forecastLoaded() {
        SimpleDateFormat dayName = new SimpleDateFormat("EEEE", Locale.US);
        final Drawable[] target = icons = Arrays.copyOf(icons, Math.max(icons.length, forecasts.items.size()));
        for (int i = 0; i < forecasts.items.size(); i++) {
            Dictionary day = forecasts.getObject(i);
            if (day.getString("dayName") == null && day.getDate("time") != null)
                day.put(dayName.format(day.getDate("time")), "dayName");
            String link = day.getString("iconURL");
            if (link != null && target[i] == null) {
                final int index = i;
                NetworkCache.fetchUrl(link, new ResponseCallback(16) {
                    @Override
                    public void onHttpError(int status) {
                    }

                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onBody(Object body) {
                        target[index] = new BitmapDrawable(ResortApp.appContext.getResources(), (Bitmap) body);
                        ResortApp.broadcastIntent(NOTE_CONDITIONS_UPDATED, index, null);
                        if (index == 0 && target == icons) {
                            forecastIcon = target[0];
                            ResortApp.broadcastAction(valuesUpdatedAction);
                        }
                    }
                });
            }
        }
        forecastIcon = target.length > 0 ? target[0] : null;
    }

    /** Stores a feed value in every definition whose sourceKey is key. */
    public void addValue(String value, String key) {
        for (String name : keyDefinitions.keys()) {
            Dictionary definition = keyDefinitions.getObject(name);
            if (key.equals(definition.getString("sourceKey")))
                definition.put(value != null ? value.trim() : null, "value");
        }
    }

    /** Starts collecting the element's text when a definition wants key. */
    public static void beginValue(CellData state, String key) {
        for (String name : state.keyDefinitions.keys()) {
            if (key.equals(state.keyDefinitions.getObject(name).getString("sourceKey")))
                state.text = "";
        }
    }

    /** Stores the attributes of a location element as values, their names followed by suffix. */
    public static void addLocation(CellData state, Attributes attributes, String suffix) {
        for (int i = 0; i < attributes.getLength(); i++)
            state.addValue(attributes.getValue(i), attributes.getLocalName(i) + (suffix != null ? suffix : ""));
    }

    private static double number(String value) {
        return Double.parseDouble(value.trim());
    }

    /** A temperature of the feed (Celsius when the settings say SIUnits) in the display units. */
    public String formatTemperature(String value, boolean showDecimal) {
        try {
            double c = config.getBoolean("SIUnits") ? number(value) : (number(value) - 32) / 1.8;
            double shown = GeoUtils.useMetric ? c : c * 1.8 + 32;
            return String.format(Locale.US, showDecimal ? "%.1f\u00B0%s" : "%.0f\u00B0%s", shown, GeoUtils.useMetric ? "C" : "F");
        } catch (Exception e) {
            return value;
        }
    }

    /** A snow depth of the feed (cm when SIUnits) in cm or inches. */
    public String formatSnowValue(String value) {
        try {
            double cm = config.getBoolean("SIUnits") ? number(value) : number(value) * 2.54;
            return GeoUtils.useMetric ? String.format(Locale.US, "%.0f cm", cm) : String.format(Locale.US, "%.0f\"", cm / 2.54);
        } catch (Exception e) {
            return value;
        }
    }

    /** A definition's value as shown: by its type (temperature, snow, wind) or with its units. */
    public String formatCondition(Dictionary definition) {
        String value = definition.getString("value");
        if (value == null || value.isEmpty())
            return "--";
        String type = definition.getString("type") + "";
        if (type.equals("temperature"))
            return formatTemperature(value, !config.getBoolean("hideForecastDecimal"));
        if (type.equals("snow"))
            return formatSnowValue(value);
        if (type.equals("wind")) {
            try {
                double kmh = config.getBoolean("SIUnits") ? number(value) : number(value) * 1.609344;
                return GeoUtils.formatSpeed((float) kmh);
            } catch (Exception e) {
                return value;
            }
        }
        String units = definition.getString("units");
        return units != null ? value + units : value;
    }

    /** value plus suffix, or null without a value. */
    public String formatCount(String value, String suffix) {
        return value == null || value.isEmpty() ? null : value + suffix;
    }

    /** "N lifts" plus suffix, from the running-lift count. */
    public String formatOpenSummary(String suffix) {
        Dictionary lifts = keyDefinitions.getObject("liftsOpen");
        return formatCount(lifts != null ? lifts.getString("value") : null, " lifts" + suffix);
    }

    private static Dictionary definitionFor(Dictionary datum) {
        String key = datum.getString("key");
        return getInstance().keyDefinitions.getObject(key != null ? key : datum.getString("displayKey") + "");
    }

    /** The value of a home cell's key entry. */
    public String formatValue(Dictionary datum) {
        Dictionary definition = definitionFor(datum);
        return definition != null ? formatCondition(definition) : "";
    }

    /** The label of a home cell's key entry: its prompt, else the definition's name. */
    public static String formatPrompt(Dictionary datum) {
        if (datum.getString("prompt") != null)
            return datum.getString("prompt");
        Dictionary definition = definitionFor(datum);
        return definition != null ? definition.getString("displayName") : "";
    }

    /** The report text (the definition the settings' bulletinKey names), as HTML. */
    public String getBulletin() {
        Dictionary definition = keyDefinitions.getObject(config.getString("bulletinKey") + "");
        String value = definition != null ? definition.getString("value") : null;
        return value != null ? value : "";
    }
}
