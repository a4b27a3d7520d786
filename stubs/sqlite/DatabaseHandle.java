// Stand-in for AndroidX SQLite's SupportSQLiteDatabase, as the unreached TaskHandler code names it: declaration only.
package sqlite;

public interface DatabaseHandle {
}
