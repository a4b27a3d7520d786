// Stand-in for AndroidX Room's SQLiteCopyOpenHelper state, as the unreached TaskHandler code names it: declaration only.
package roomdb;

import android.content.Context;

import androidx.room.RoomDatabase.JournalMode;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class OpenHelperConfig {
    public Configuration configuration;
    public boolean walEnabled, initializing;
    public OpenCallback callback;

    public static class Configuration {
        public Context context;
        public JournalMode journalMode;
    }

    public interface OpenCallback {
        void onOpen(SupportSQLiteDatabase db);
    }

    public static void migrate(OpenHelperConfig config, SupportSQLiteDatabase db) {
    }

    public static void setForeignKeys(SupportSQLiteDatabase db) {
    }
}
