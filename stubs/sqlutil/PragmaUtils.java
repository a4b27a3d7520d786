// Stand-in for AndroidX Room's DBUtil, as the unreached TaskHandler code names it: declaration only.
package sqlutil;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class PragmaUtils {
    public static void execute(SupportSQLiteDatabase db, String sql) {
    }
}
