/*
 * Keyed container of the value tree. Stored entries are FlagValues wrapped by put, and the typed
 * getters read them back with loose conversion. Numbers may be stored as text or as NumberValue,
 * and the getters check for NumberValue before the general string case. deepCopy, toPlist and
 * writeJson walk the entries in insertion order.
 */
package model;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// A keyed value (plist dictionary / JSON object); typed getters convert, missing keys give 0, false or null.
public class Dictionary extends FlagValue {
    /**
     * A LinkedHashMap, so keys(), toPlist and JSON output follow the order of first insertion.
     */
    public HashMap<String, Object> map = new LinkedHashMap<>();

    public FlagValue get(String key) {
        return (FlagValue) map.get(key);
    }

    public String getString(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    /**
     * Stored numbers count as true when nonzero. Text counts as true when it starts with "t" or
     * "y" or parses to a nonzero number, so "Yes" and "2" are true while "no" and "0" are false.
     * Any other value, or a missing key, is false.
     */
    public boolean getBoolean(String key) {
        Object v = map.get(key);
        if (v instanceof NumberValue) return ((NumberValue) v).boolValue();
        if (!(v instanceof JsonNumber)) return false;
        String s = v.toString().trim().toLowerCase();
        return s.startsWith("t") || s.startsWith("y") || ((JsonNumber) v).doubleValue() != 0;
    }

    /**
     * NumberValue is a JsonNumber, so this covers both: parsed text or the stored double, and 0
     * for anything else.
     */
    private double number(String key) {
        Object v = map.get(key);
        return v instanceof JsonNumber ? ((JsonNumber) v).doubleValue() : 0;
    }

    public int getInt(String key) {
        // Narrows the long, so values past the int range wrap around.
        return (int) getLong(key);
    }

    public long getLong(String key) {
        Object v = map.get(key);
        // NumberValue gives its long directly, keeping 64-bit precision; text goes through a
        // double and truncates, so "3.9" gives 3.
        return v instanceof NumberValue ? ((NumberValue) v).longValue : (long) number(key);
    }

    public float getFloat(String key) {
        return (float) number(key);
    }

    public double getDouble(String key) {
        return number(key);
    }

    public Date getDate(String key) {
        Object v = map.get(key);
        return v instanceof DateValue ? ((DateValue) v).date : null;
    }

    public Dictionary getObject(String key) {
        Object v = map.get(key);
        return v instanceof Dictionary ? (Dictionary) v : null;
    }

    public ListModel getArray(String key) {
        Object v = map.get(key);
        return v instanceof ListModel ? (ListModel) v : null;
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public String[] keys() {
        return map.keySet().toArray(new String[0]);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    // Value first; Java values are wrapped (String, numbers, Boolean, Date, byte[]); null removes the key.
    public void put(Object value, String key) {
        if (value == null) map.remove(key);
        else map.put(key, wrap(value));
    }

    public void remove(String key) {
        map.remove(key);
    }

    @Override
    public Dictionary deepCopy() {
        Dictionary d = new Dictionary();
        for (Map.Entry<String, Object> e : map.entrySet())
            d.map.put(e.getKey(), copy(e.getValue()));
        return d;
    }

    @Override
    public NSObject toPlist() {
        NSDictionary d = new NSDictionary();
        for (Map.Entry<String, Object> e : map.entrySet())
            d.put(e.getKey(), wrap(e.getValue()).toPlist());
        return d;
    }

    @Override
    void writeJson(StringBuilder sb) {
        char sep = '{';
        for (Map.Entry<String, Object> e : map.entrySet()) {
            sb.append(sep);
            sep = ',';
            sb.append(JSONObject.quote(e.getKey())).append(':');
            wrap(e.getValue()).writeJson(sb);
        }
        // No entries leaves sep at '{', so an empty dictionary is written as "{}".
        sb.append(sep == '{' ? "{}" : "}");
    }

    @Override
    public String toString() {
        return serialize();
    }
}
