// Stand-in for AndroidX Room's RoomDatabase.JournalMode, as the unreached TaskHandler code names it: declaration only.
package roomdb;

public enum JournalMode {
    TRUNCATE, WRITE_AHEAD_LOGGING
}
