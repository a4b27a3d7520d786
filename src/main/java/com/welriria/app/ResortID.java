package com.welriria.app;

/**
 * The resorts the app is built for. The code keeps a resort as its int value (ResortApp.resortId,
 * the feed parsers compare it), so each constant is that value; the first resort is 2, 1 meaning none.
 */
public final class ResortID {
    public static final int NO_RESORT = 1;
    public static final int JH = 2;
    public static final int PERISHER = 3;
    public static final int TELLURIDE = 4;
    public static final int PGRMTWASHINGTON = 5;
    public static final int PGRPOWDERHORN = 6;
    public static final int PGRWINTERGREEN = 7;
    public static final int PGRRAGGEDMTN = 8;
    public static final int FALLSCREEK = 9;
    public static final int PGRWISP = 10;
    public static final int SUNSHINE = 11;
    public static final int SMUGGS = 12;
    public static final int YELLOWSTONE = 13;
    public static final int PGRJAYPEAK = 14;
    public static final int SNOWKING = 15;
    public static final int RUSSELLLANDS = 16;
    public static final int BULLER = 17;
    public static final int THREDBO = 18;
    public static final int HOTHAM = 19;
    public static final int CRANMORE = 20;

    private ResortID() {
    }

    /** The value of the constant with this exact name; an unknown name throws. */
    public static int valueOf(String name) {
        try {
            return ResortID.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No resort " + name, e);
        }
    }
}
