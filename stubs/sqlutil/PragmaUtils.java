// Stand-in for AndroidX Room's DBUtil, as the unreached TaskHandler code names it: declaration only.
package sqlutil;

import sqlite.DatabaseHandle;

public final class PragmaUtils {
    public static void execute(DatabaseHandle db, String sql) {
    }
}
