/*
 * Text value of the tree. doubleValue parses the trimmed text and gives 0 when it is not a number;
 * equality and hashing compare the text and require the exact same class.
 */
package model;

import com.dd.plist.NSObject;
import com.dd.plist.NSString;

// A string value; numeric text also reads as a number.
public class JsonNumber extends FlagValue {
    private final String text;

    public JsonNumber(String text) {
        this.text = text;
    }

    public int intValue() {
        // Truncates the parsed double toward zero, so "7.9" gives 7, "-7.9" gives -7 and "abc"
        // gives 0.
        return (int) doubleValue();
    }

    public double doubleValue() {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public NSObject toPlist() {
        return new NSString(text);
    }

    @Override
    public boolean equals(Object o) {
        // The classes must match exactly, so a NumberValue never equals a JsonNumber with the same
        // text.
        return o != null && o.getClass() == getClass() && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
