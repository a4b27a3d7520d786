/*
 * Adds ticket codes through TicketManager and reads the alerts it raises. An unknown code is
 * refused with a message. A known expired code is saved and persisted under RT-SavedTickets, and
 * adding it again is refused without a second entry.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.welriria.apis.Screen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import start.AppTest;
import start.StartApp;

public class TicketManagerTest extends AppTest {
    /**
     * Returns the texts of the latest dialog, or an empty string when none has been shown, so it
     * can be polled before any alert exists.
     */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        if (dialog != null) StartApp.texts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    @Test
    public void unknownAndRepeatedCodesAreRefusedAndTicketsKeptUpToDate() throws Exception {
        start();
        TicketManager manager = TicketManager.getInstance();
        manager.addTicket("nosuchcode1");
        Screen.until(() -> alert().contains("No ticket has the code nosuchcode1."));
        assertTrue(alert(), alert().contains("No ticket has the code nosuchcode1."));
        manager.addTicket("fcexpired03");
        Screen.until(() -> manager.tickets.size() > 0);
        // The second add of the same code must show the saved-already alert and leave exactly one
        // ticket.
        manager.addTicket("fcexpired03");
        StartApp.settle();
        assertTrue(alert().contains("This ticket is saved already."));
        assertEquals(1, manager.tickets.size());
        assertTrue(manager.tickets.get(0).statusText().startsWith("Expired"));
        assertTrue(KeyHelper.getString("RT-SavedTickets").contains("fcexpired03"));
    }
}
