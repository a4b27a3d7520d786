/*
 * Runs one fixed action for a dialog button press, chosen by the kind code given at construction,
 * so one class serves many dialogs. Some kinds set KeyHelper flags, reset the ticket manager,
 * cancel or dismiss the dialog, or act on PushwooshManager.lastLink. Kinds 0 to 3, 5 to 8, 10, 12,
 * 14 to 17, 19 and 24 to 27 return without doing anything. Any other unlisted kind opens the last
 * link in a web view dialog.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.net.Uri;

import java.util.Date;

import app.core.LeaderboardManager;
import app.core.AppState;
import app.core.KeyHelper;
import app.core.PushwooshManager;
import app.core.ResortApp;
import app.core.TicketManager;
import app.core.GeoUtils;

/**
 * A kind with no case of its own falls to the default branch, so adding a kind without a case
 * makes it open the last link.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                // The consent flag is set before the user-updated action is broadcast, so any
                // receiver that reads the flag already sees it set.
                KeyHelper.setBoolean("RT-LeaderboardConsentFlagged", true);
                ResortApp.broadcastAction(LeaderboardManager.LEAD_USER_UPDATED_ACTION);
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                return;
            case 8:
                return;
            case 9:
                TicketManager.getInstance().reset();
                return;
            case 10:
                return;
            case 11:
                KeyHelper.setBoolean("RT-StravaConsentShown", false);
                return;
            case 12:
                return;
            case 13:
                // Stores today's date, formatted by GeoUtils.formatDate, as the last version check.
                KeyHelper.putString("RT-VersionCheckDate", GeoUtils.formatDate(new Date()));
                return;
            case 14:
                return;
            case 15:
                return;
            case 16:
                return;
            case 17:
                return;
            case 18:
                KeyHelper.setBoolean("RT-DeclinedToRate", true);
                return;
            case 19:
                return;
            case 20:
                // Kinds 20 and 21 cancel the dialog, which under the Android dialog contract runs
                // any cancel listener before dismissing it; kind 22 only dismisses it.
                dialog.cancel();
                return;
            case 21:
                dialog.cancel();
                return;
            case 22:
                dialog.dismiss();
                return;
            case 23:
                // The first-run flag is set before data source 0 is selected.
                KeyHelper.setBoolean("RT-CloudFirstRun", true);
                ResortApp.selectDataSource(0);
                return;
            case 24:
                return;
            case 25:
                return;
            case 26:
                return;
            case 27:
                return;
            case 28:
                int sharedGroupId = 0;
                // A last link whose query holds sharedGroup=42 opens group 42. A null link, a
                // missing parameter or a non-numeric value throws, and the group stays 0.
                try {
                    sharedGroupId = Integer.parseInt(Uri.parse(PushwooshManager.lastLink).getQueryParameter("sharedGroup"));
                } catch (Exception e) {
                    // a link without a valid group id falls back to 0
                }
                AppState.getInstance().openSharedGroup(sharedGroupId);
                return;
            default:
                // Any kind without a case, negative kinds included, shows the last link in a
                // WebViewController under the fragment tag "dialog" and passes ResortApp.appName.
                WebViewController viewer = WebViewController.newInstance(PushwooshManager.lastLink, ResortApp.appName);
                ResortApp.hostActivity.showDialogFragment(viewer, "dialog");
                return;
        }
    }
}
