/*
 * Lookup table as long as the FeedModeResolver entries list. It maps modes 1, 10, 14, 16 and 18 to
 * 1 through 5, and leaves every other mode at 0; for example, mapping[14] is 3.
 */
package app.core;


public abstract class FeedTypeSwitchMap {
    public static final int[] mapping = new int[FeedModeResolver.entries(28).length];

    static {
        try {
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[10] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[14] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[16] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[18] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
