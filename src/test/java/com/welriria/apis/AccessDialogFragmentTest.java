/*
 * Exercises the email gate shown at launch. It must be absent on the very first start and shown on
 * the next launch. After a dismissal it stays hidden the same day, and it returns once
 * RT-EmailCheckDate is two days old. An invalid address keeps it open with a toast; a valid one
 * closes it and sets RT-ProvidedAccessEmail, and the gate then stays away even with an old check
 * date.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.core.KeyHelper;
import start.AppTest;
import start.StartApp;

public class AccessDialogFragmentTest extends AppTest {
    /**
     * The gate is the fragment tagged "dialog", null when it is not shown.
     */
    private AccessDialogFragment gate() {
        return (AccessDialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * Types the address, presses the positive button and settles so validation and dismissal run.
     */
    private void send(String address) {
        gate().emailField.setText(address);
        gate().dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
    }

    @Test
    public void askedOnceADayUntilAnAddressIsGiven() throws Exception {
        start();
        assertNull("the first start shows the slides, not the gate", gate());
        relaunch();
        assertTrue(gate().dialog.isShowing());
        gate().dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertNull(gate());
        relaunch();
        assertNull("skipped today", gate());

        // 2 × 86400000 ms is two days, old enough to pass the once-a-day check.
        Date twoDaysAgo = new Date(System.currentTimeMillis() - 2 * 86400000L);
        KeyHelper.setDate("RT-EmailCheckDate", twoDaysAgo);
        relaunch();
        send("not an address");
        assertEquals("The email address is invalid", ShadowToast.getTextOfLatestToast().toString());
        assertNotNull(gate());
        // The nanoTime suffix gives each run a distinct address.
        send("t1-" + System.nanoTime() + "@example.com");
        assertNull(gate());
        assertTrue(KeyHelper.getBoolean("RT-ProvidedAccessEmail"));
        awaitNetwork();
        // An empty log under the AccessViewController tag is taken to mean that the server
        // accepted the address.
        assertTrue("the server took the address", ShadowLog.getLogsForTag("AccessViewController").isEmpty());

        KeyHelper.setDate("RT-EmailCheckDate", twoDaysAgo);
        relaunch();
        assertNull(gate());
    }
}
