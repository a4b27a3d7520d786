package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import model.Dictionary;
import model.FlagValue;

// The app's settings (the default SharedPreferences, shared with the preference screens). Reads
// convert whatever type a key was stored with; value trees are stored as their JSON text.
public final class KeyHelper {
    public static final SharedPreferences prefs = ResortApp.appContext.getSharedPreferences(
            ResortApp.appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    // key -> bundled document holding the key's parameter list
    private static final HashMap<String, String> parameters = new HashMap<>();

    private KeyHelper() {
    }

    private static Object value(String key) {
        return prefs.getAll().get(key);
    }

    public static String getString(String key) {
        Object v = value(key);
        return v == null ? null : v.toString();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // Numbers, numeric text (list preferences) and booleans (1/0); 0 when absent.
    public static long getLong(String key) {
        Object v = value(key);
        if (v instanceof Number)
            return ((Number) v).longValue();
        if (v instanceof Boolean)
            return (Boolean) v ? 1 : 0;
        try {
            return v == null ? 0 : (long) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getInt(String key) {
        return (int) getLong(key);
    }

    public static void putInt(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }

    // true, "true"/"yes" or a non-zero number; false when absent.
    public static boolean getBoolean(String key) {
        Object v = value(key);
        if (v instanceof Boolean)
            return (Boolean) v;
        String s = v == null ? "" : v.toString().trim().toLowerCase(Locale.ROOT);
        return s.startsWith("t") || s.startsWith("y") || getLong(key) != 0;
    }

    public static void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // Stored by setDate (milliseconds), by putInt (seconds) or as text in GeoUtils.dateFormat;
    // null when absent.
    public static Date getDate(String key) {
        Object v = value(key);
        if (v instanceof Long)
            return new Date((Long) v);
        if (v instanceof Number)
            return new Date(((Number) v).longValue() * 1000L);
        if (v instanceof String)
            try {
                synchronized (GeoUtils.dateFormat) {
                    return GeoUtils.dateFormat.parse((String) v);
                }
            } catch (ParseException e) {
                return null;
            }
        return null;
    }

    // A null date stores the current time (marks "done now").
    public static void setDate(String key, Date date) {
        prefs.edit().putLong(key, (date != null ? date : new Date()).getTime()).apply();
    }

    public static FlagValue getObject(String key) {
        Object v = value(key);
        return v instanceof String ? FlagValue.parseJson((String) v) : null;
    }

    public static void putJson(FlagValue value, String key) {
        putString(key, GeoUtils.toJson(value));
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    // The key's parameter list (name, values, state ...) starts as the bundled document.
    public static void registerParameters(String key, String resourceName) {
        parameters.put(key, resourceName);
        if (!prefs.contains(key))
            putJson(GeoUtils.loadPlist(null, resourceName), key);
    }

    // After an update the parameter lists come from the new bundle, keeping the chosen state.
    public static void onAppUpdated() {
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            FlagValue bundled = GeoUtils.loadPlist(null, entry.getValue());
            FlagValue stored = getObject(entry.getKey());
            if (!(bundled instanceof Dictionary))
                continue;
            if (stored instanceof Dictionary && ((Dictionary) stored).has("state"))
                ((Dictionary) bundled).put(((Dictionary) stored).get("state"), "state");
            putJson(bundled, entry.getKey());
        }
    }

    // On a season switch: selections that index season-bound lists start over.
    public static void reset() {
        prefs.edit().remove("RT-LogSeasonYearIndex").remove("RT-LeaderboardSeasonOffset").apply();
    }
}
