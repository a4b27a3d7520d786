/*
 * Checks the onboarding slides on a first start and the What's New slide after an upgrade. The
 * slide text is read from the dialog of the fragment tagged obvc. The done button steps through
 * the slides and removes the host after the last one. Storing an app version one lower before a
 * relaunch makes that start count as an upgrade, and the app writes the current version back.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;

import app.core.KeyHelper;
import start.AppTest;
import start.StartApp;

public class OnboardingHostTest extends AppTest {
    /**
     * Collects every text in the host dialog's view tree into one string for the assertions.
     */
    private String slide(OnboardingHost host) {
        StringBuilder shown = new StringBuilder();
        StartApp.texts(host.getDialog().getWindow().getDecorView(), shown);
        return shown.toString();
    }

    @Test
    public void slidesOnFirstInstallThenWhatsNewAfterAnUpgrade() throws Exception {
        start();
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        OnboardingHost host = (OnboardingHost) fm.findFragmentByTag("obvc");
        assertTrue(slide(host), slide(host).contains("Welcome to Falls Creek"));
        // Starting at 1, the loop clicks done one time fewer than the slide count and lands on the
        // last slide; for example, four slides take three clicks.
        for (int i = 1; i < host.slides.items.size(); i++) {
            host.getDialog().findViewById(R.id.doneButton).performClick();
            StartApp.settle();
        }
        assertTrue(slide(host), slide(host).contains("Allow notifications"));
        host.getDialog().findViewById(R.id.doneButton).performClick();
        StartApp.settle();
        assertNull(fm.findFragmentByTag("obvc"));

        int installed = KeyHelper.getInt("RT-CurrentAppVersion");
        // One less than the installed version makes the relaunch look like an upgrade.
        KeyHelper.putInt(installed - 1, "RT-CurrentAppVersion");
        fm = ((FragmentActivity) relaunch()).getSupportFragmentManager();
        host = (OnboardingHost) fm.findFragmentByTag("obvc");
        assertTrue(slide(host), slide(host).contains("What's New"));
        assertNull("no e-mail gate on the start that shows the slides", fm.findFragmentByTag("dialog"));
        // The upgrade start stores the current version again.
        assertEquals(installed, KeyHelper.getInt("RT-CurrentAppVersion"));
        host.dismiss();
        // With the version current, a further relaunch shows no slides.
        assertNull(((FragmentActivity) relaunch()).getSupportFragmentManager().findFragmentByTag("obvc"));
    }
}
