/*
 * Root of the value tree and its two codecs. parseJson and parsePlist build trees from text or
 * plist bytes; both return null on any failure. toPlist and writeJson write trees back out. wrap
 * is the single point where Java values become tree values; put uses it, and so does output of raw
 * entries. Subclasses override deepCopy, toPlist and writeJson as needed.
 */
package model;

import android.util.Base64;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Date;
import java.util.Map;

// Base of the value tree (dictionaries, lists, strings, numbers, dates, data) read from JSON and plists.
public abstract class FlagValue {

    /**
     * Leaves count as unchanging and return themselves; containers override this to copy their
     * entries.
     */
    public FlagValue deepCopy() {
        return this;
    }

    // Values without a storable form of their own are stored as their text.
    public NSObject toPlist() {
        return new NSString(toString());
    }

    /**
     * By default a value is written as its quoted, escaped text.
     */
    void writeJson(StringBuilder sb) {
        sb.append(JSONObject.quote(toString()));
    }

    // JSON text; dates and data are written as {"$date":seconds} and {"$data":"base64"}.
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        writeJson(sb);
        return sb.toString();
    }

    // Java value -> model value, as put(value, key) stores it.
    static FlagValue wrap(Object o) {
        // Null stays null, and tree values pass through unchanged.
        if (o == null || o instanceof FlagValue) return (FlagValue) o;
        // Strings become JsonNumber, the tree's text value.
        if (o instanceof String) return new JsonNumber((String) o);
        if (o instanceof Boolean) return new NumberValue((boolean) (Boolean) o);
        // Integral boxed types become integer NumberValues; any other Number, such as Double,
        // becomes a real.
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte)
            return new NumberValue(((Number) o).longValue());
        if (o instanceof Number) return new NumberValue(((Number) o).doubleValue());
        if (o instanceof Date) return new DateValue((Date) o);
        if (o instanceof byte[]) return new BinaryData((byte[]) o);
        throw new IllegalArgumentException("Cannot store a " + o.getClass().getName());
    }

    static Object copy(Object o) {
        return o instanceof FlagValue ? ((FlagValue) o).deepCopy() : o;
    }

    public static FlagValue parseJson(String text) {
        if (text == null) return null;
        try {
            Object o = new JSONTokener(text).nextValue();
            // JSONTokener returns unquoted words such as hello as a String, so a String result is
            // accepted only when the text starts with a quote. hello gives null, while "hello"
            // gives a text value.
            return o instanceof String && !text.trim().startsWith("\"") ? null : fromJson(o);
        } catch (Exception e) {
            return null;
        }
    }

    private static FlagValue fromJson(Object o) throws Exception {
        if (o instanceof JSONObject) {
            JSONObject jo = (JSONObject) o;
            // These one-key shapes are the encodings writeJson produces for data and dates. Any
            // object whose only key is $data or $date is read this way.
            if (jo.length() == 1 && jo.has("$data"))
                return new BinaryData(Base64.decode(jo.getString("$data"), Base64.NO_WRAP));
            if (jo.length() == 1 && jo.has("$date"))
                return new DateValue(DateValue.toDate(jo.getDouble("$date")));
            Dictionary d = new Dictionary();
            for (java.util.Iterator<String> it = jo.keys(); it.hasNext(); ) {
                String key = it.next();
                // A JSON null member makes fromJson return null, and put with null removes the
                // key, so null members are dropped.
                d.put(fromJson(jo.get(key)), key);
            }
            return d;
        }
        if (o instanceof JSONArray) {
            JSONArray ja = (JSONArray) o;
            ListModel l = new ListModel(ja.length());
            for (int i = 0; i < ja.length(); i++) {
                FlagValue v = fromJson(ja.get(i));
                // Null elements are skipped, so later elements move to lower indexes.
                if (v != null) l.add(v);
            }
            return l;
        }
        // Other JSON primitives go through wrap: Boolean becomes a boolean NumberValue, Integer
        // and Long become integers, and Double becomes a real.
        return o == JSONObject.NULL ? null : wrap(o);
    }

    public static FlagValue parsePlist(byte[] data) {
        try {
            return fromPlist(PropertyListParser.parse(data));
        } catch (Exception e) {
            return null;
        }
    }

    private static FlagValue fromPlist(NSObject o) {
        if (o instanceof NSDictionary) {
            Dictionary d = new Dictionary();
            for (Map.Entry<String, NSObject> e : ((NSDictionary) o).getHashMap().entrySet())
                d.put(fromPlist(e.getValue()), e.getKey());
            return d;
        }
        if (o instanceof NSArray) {
            NSObject[] a = ((NSArray) o).getArray();
            ListModel l = new ListModel(a.length);
            for (NSObject x : a) {
                FlagValue v = fromPlist(x);
                if (v != null) l.add(v);
            }
            return l;
        }
        if (o instanceof NSNumber) {
            NSNumber n = (NSNumber) o;
            // The boolean test comes first, so plist booleans keep type BOOLEAN rather than
            // becoming 1 or 0.
            return n.isBoolean() ? new NumberValue(n.boolValue())
                    : n.isInteger() ? new NumberValue(n.longValue()) : new NumberValue(n.doubleValue());
        }
        if (o instanceof NSString) return new JsonNumber(((NSString) o).getContent());
        if (o instanceof NSDate) return new DateValue(((NSDate) o).getDate());
        if (o instanceof NSData) return new BinaryData(((NSData) o).bytes());
        // Other plist types give null, and the dictionary and array branches above then leave them
        // out.
        return null;
    }
}
