/*
 * Number value of the tree. longValue and doubleValue are both kept filled for every type, and
 * type decides how the number prints and how it is stored in a plist.
 */
package model;

import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

// A plist number: type 0 integer, 1 real, 2 boolean (1/0 in longValue and doubleValue).
public class NumberValue extends JsonNumber {
    public static final int INTEGER = 0, REAL = 1, BOOLEAN = 2;

    public int type;
    public long longValue;
    public double doubleValue;

    public NumberValue(long value) {
        // The inherited text is null, so toString, intValue and doubleValue are overridden here.
        // Equality still compares text, so integer 1 ("1") and real 1.0 ("1.0") are unequal.
        super(null);
        type = INTEGER;
        longValue = value;
        doubleValue = value;
    }

    public NumberValue(int value) {
        this((long) value);
    }

    public NumberValue(double value) {
        super(null);
        type = REAL;
        // The cast truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
        longValue = (long) value;
        doubleValue = value;
    }

    public NumberValue(float value) {
        this((double) value);
    }

    public NumberValue(boolean value) {
        // Starts as integer 1 or 0, then the type is switched, so both number fields hold 1 or 0.
        this(value ? 1L : 0L);
        type = BOOLEAN;
    }

    // Integer or real text, else a boolean ("true"/"yes" are true).
    public NumberValue(String text) {
        // Tries a long, then a double, then a boolean: "42" gives integer 42, "4.5" gives real
        // 4.5, "yes" gives true, and "maybe" or null gives false.
        this(0L);
        String s = text == null ? "" : text.trim();
        try {
            longValue = Long.parseLong(s);
            doubleValue = longValue;
        } catch (NumberFormatException e) {
            try {
                doubleValue = Double.parseDouble(s);
                longValue = (long) doubleValue;
                type = REAL;
            } catch (NumberFormatException e2) {
                type = BOOLEAN;
                longValue = s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") ? 1 : 0;
                doubleValue = longValue;
            }
        }
    }

    public boolean boolValue() {
        // Any nonzero value is true, including a real 0.1.
        return doubleValue != 0;
    }

    @Override
    public int intValue() {
        return (int) longValue;
    }

    @Override
    public double doubleValue() {
        return doubleValue;
    }

    @Override
    public NSObject toPlist() {
        // Keeps the type, so booleans, reals and integers come back from a plist as they went in.
        return type == BOOLEAN ? new NSNumber(boolValue()) : type == REAL ? new NSNumber(doubleValue) : new NSNumber(longValue);
    }

    @Override
    void writeJson(StringBuilder sb) {
        sb.append(toString());
    }

    @Override
    public String toString() {
        return type == BOOLEAN ? String.valueOf(boolValue()) : type == REAL ? String.valueOf(doubleValue) : String.valueOf(longValue);
    }
}
