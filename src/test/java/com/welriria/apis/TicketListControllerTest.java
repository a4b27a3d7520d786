/*
 * Adds a ticket by its code from the More page's ticket list, then checks that it is listed and
 * opens its Direct-To-Lift code. The create button stays disabled until the typed code passes the
 * dialog's check. The test waits for the local server's answer before tapping the listed ticket.
 */
package com.welriria.apis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import start.AppTest;

public class TicketListControllerTest extends AppTest {
    @Test
    public void ticketAddedByItsCodeIsListedAndOpensItsDirectToLiftCode() throws Exception {
        start();
        open("More");
        View root = activity.getWindow().getDecorView();
        Screen.tap(root, "Tickets");
        assertNotNull(screen(), Screen.find(root, "No Saved Tickets"));
        Screen.tap(root, "Create Ticket From Ticket Code");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.ticketCode);
        Button create = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Ten characters, then eleven with a hyphen, are both refused; eleven letters and digits
        // enable the button.
        code.setText("FCSEASON00");
        assertFalse(create.isEnabled());
        code.setText("FCSEASON-01");
        assertFalse(create.isEnabled());
        code.setText("FCSEASON001");
        assertTrue(create.isEnabled());
        create.performClick();
        // Ticket creation waits on the local server, so the test polls until the new row's hint
        // appears.
        Screen.until(() -> Screen.find(root, "Tap to open your Direct-To-Lift code") != null);

        assertNotNull(screen(), Screen.find(root, "Tap to open your Direct-To-Lift code"));
        // The listed row shows the typed code lower-cased in brackets.
        Screen.tap(root, "Alex Rider [fcseason001]");
        assertTrue(screen(), screen().contains("Direct-To-Lift 01-6100-4412-7735"));
    }
}
