/*
 * Checks that KeyHelper's typed getters read values stored in another type and give 0, false or
 * null for missing keys. It also checks that a Dictionary saved as JSON reads back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import model.Dictionary;
import org.junit.Test;
import start.AppTest;

public class KeyHelperTest extends AppTest {
    @Test
    public void settingsReadBackWhatWasStoredInAnotherType() throws Exception {
        start();
        // Raw SharedPreferences writes bypass KeyHelper's setters so that the stored types differ
        // from the ones read.
        KeyHelper.prefs.edit().putString("RT-RefreshIntervalLifts", "15").putInt("RT-UseCloud", 1)
                .putString("RT-DisplayMetric", "true").putInt("RT-EmailCheckDate", 1700000000).commit();
        assertEquals(15, KeyHelper.getInt("RT-RefreshIntervalLifts"));
        assertTrue(KeyHelper.getBoolean("RT-UseCloud"));
        assertTrue(KeyHelper.getBoolean("RT-DisplayMetric"));
        // The int is read as seconds: 1700000000 becomes 1700000000000 ms.
        assertEquals(new Date(1700000000000L), KeyHelper.getDate("RT-EmailCheckDate"));
        assertEquals(0, KeyHelper.getInt("RT-Missing"));
        assertFalse(KeyHelper.getBoolean("RT-Missing"));
        assertNull(KeyHelper.getDate("RT-Missing"));

        Dictionary params = new Dictionary();
        // Dictionary.put takes the value first and the key second; the string "2" reads back as
        // the int 2.
        params.put("2", "state");
        KeyHelper.putJson(params, "RT-LeaderParameters");
        assertEquals(2, ((Dictionary) KeyHelper.getObject("RT-LeaderParameters")).getInt("state"));
    }
}
