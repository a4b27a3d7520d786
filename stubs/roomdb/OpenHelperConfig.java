// Stand-in for AndroidX Room's SQLiteCopyOpenHelper state, as the unreached TaskHandler code names it: declaration only.
package roomdb;

import android.content.Context;

import sqlite.DatabaseHandle;

public class OpenHelperConfig {
    public Configuration configuration;
    public boolean walEnabled, initializing;
    public OpenCallback callback;

    public static class Configuration {
        public Context context;
        public JournalMode journalMode;
    }

    public interface OpenCallback {
        void onOpen(DatabaseHandle db);
    }

    public static void migrate(OpenHelperConfig config, DatabaseHandle db) {
    }

    public static void setForeignKeys(DatabaseHandle db) {
    }
}
