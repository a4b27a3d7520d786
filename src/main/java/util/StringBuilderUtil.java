package util;

import java.util.List;

import model.Dictionary;
import model.NumberValue;

/** Small string and value helpers shared by the feed parsers and the network code. */
public final class StringBuilderUtil {
    private StringBuilderUtil() {
    }

    /** Stores level under key as a number. */
    public static void setLevel(int level, Dictionary item, String key) {
        item.put(new NumberValue(level), key);
    }

    /** A builder that starts with text. */
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder joinBuilder(String text, String tail) {
        return new StringBuilder(text).append(tail);
    }

    /** Appends a and b to builder and returns the builder's text. */
    public static String concat(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    public static String join(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** The n-th item counted from the end of list (1 is the last). */
    public static Object fromEnd(int n, List list) {
        return list.get(list.size() - n);
    }
}
