// Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper factory, as the unreached TaskHandler code names it: declaration only.
package sqlite;

import androidx.sqlite.db.SupportSQLiteDatabase;

public interface DatabaseOpener {
    SupportSQLiteDatabase open(String fileName);
}
