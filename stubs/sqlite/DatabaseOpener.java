// Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper factory, as the unreached TaskHandler code names it: declaration only.
package sqlite;

public interface DatabaseOpener {
    DatabaseHandle open(String fileName);
}
