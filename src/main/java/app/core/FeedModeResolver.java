package app.core;

/**
 * The feed layout of a resort. ResortApp.resortId holds the ResortID value, which is the
 * constant's position counted from 1; the parsers switch on the position counted from 0.
 */
public final class FeedModeResolver {
    private FeedModeResolver() {
    }

    public static int resolve(int resortId) {
        return resortId - 1;
    }

    /** The values of the first count resorts, 1 to count. */
    public static int[] entries(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = i + 1;
        return values;
    }
}
