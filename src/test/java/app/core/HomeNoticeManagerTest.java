/*
 * Checks how often the home notice is fetched. The start's fetch stores RT-LastNoticeCheck, and
 * its popup is dismissed. A network-on broadcast within the hour then fetches nothing and leaves
 * the stored time unchanged. With the time moved two hours back, a foreground broadcast fetches
 * again, and reopening Home shows the notice text without a new popup.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welriria.apis.Screen;

import start.AppTest;
import start.StartApp;

public class HomeNoticeManagerTest extends AppTest {
    @Test
    public void noticeIsAskedForAtMostHourlyAndItsPopupShownOnce() throws Exception {
        start();
        Screen.until(() -> KeyHelper.getDate("RT-LastNoticeCheck") != null); // the notice's answer; its popup follows
        Date checked = KeyHelper.getDate("RT-LastNoticeCheck");
        assertNotNull(checked);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.dismiss();
        ResortApp.broadcastAction(".networkOn");
        assertFalse(HomeNoticeManager.getInstance().shown); // no request started
        StartApp.settle();
        assertEquals(checked, KeyHelper.getDate("RT-LastNoticeCheck"));

        // Two hours back is 7,200,000 ms, past the one-hour limit, so the next foreground event
        // may fetch.
        KeyHelper.setDate("RT-LastNoticeCheck", new Date(System.currentTimeMillis() - 2 * 3600000L));
        ResortApp.broadcastAction(".appToForeground");
        Screen.until(() -> !checked.equals(KeyHelper.getDate("RT-LastNoticeCheck")));
        assertNotEquals(checked, KeyHelper.getDate("RT-LastNoticeCheck"));
        assertTrue(HomeNoticeManager.getInstance().isNoticeActive());
        // Unchanged on the server (304): the same notice, whose popup is not shown again.
        open("Lifts");
        open("Home");
        // The latest dialog is still the first popup, so no new one has opened since.
        assertEquals(popup, ShadowDialog.getLatestDialog());
        assertTrue(screen().contains("Up to 20 cm forecast for the weekend. Tap for more information…"));
    }
}
