/*
 * Switch row for one push topic in PushViewController's list. bindRow loads the topic's Dictionary
 * by row and sets the switch to match. onCheckedChanged writes the new state into that Dictionary
 * and schedules a refresh. The updating flag marks programmatic setChecked calls so that their
 * change callback is ignored.
 */
package com.welriria.apis;

import android.os.Handler;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.welriria.FALLSCREEK.R;

import model.Dictionary;
import app.core.GeofenceManager;
import app.core.PushwooshManager;
import app.core.ResortApp;

public final class NotificationToggleHolder extends SwitchRow {
    public boolean updating;
    public Dictionary item;
    public final PushViewController pushViewController;

    public NotificationToggleHolder(PushViewController pushViewController) {
        super(pushViewController);
        this.pushViewController = pushViewController;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
        if (!this.updating) {
            PushwooshManager.getInstance();
            boolean notificationsEnabled = PushwooshManager.isSummaryChannelEnabled();
            SwitchCompat toggle = this.toggle;
            PushViewController pushViewController = this.pushViewController;
            // With the summary channel off, the user is asked to allow notifications and the
            // switch is turned back off. Not Now uses DialogButtonListener kind 8, which does
            // nothing further.
            if (!notificationsEnabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(pushViewController.pa, R.style.DialogTheme);
                builder.setIcon(R.drawable.ic_dialog_alert);
                AlertDialog.Builder titledBuilder = builder.setTitle("Allow Notifications");
                titledBuilder.setMessage("To alert you when friends share their locations, or the resort has sent you a message, the app needs your permission to display notifications.");
                // This second setIcon replaces the alert icon set above, so the launcher icon is
                // the one shown.
                titledBuilder.setIcon(R.mipmap.ic_launcher);
                titledBuilder.setPositiveButton("Configure…", new DialogClickHandler(this, 1));
                titledBuilder.setNegativeButton("Not Now", new DialogButtonListener(8));
                pushViewController.pa.showDialog(builder.create(), "PushNoteAlert", false, true);
                this.updating = true;
                toggle.setChecked(false);
                this.updating = false;
                return;
            }
            if ("basedistance".equals(this.item.getString("pw_notification_tag_name")) && enabled) {
                GeofenceManager.getInstance();
                if (GeofenceManager.pendingState == -1) {
                    pushViewController.pa.requestPermissionIfNeeded("android.permission.ACCESS_FINE_LOCATION");
                    // This revert is not wrapped in updating, so it re-enters onCheckedChanged
                    // with enabled false. That call stores false on the topic and schedules a
                    // refresh.
                    toggle.setChecked(false);
                    return;
                }
            }
            this.item.put(enabled, "enabled");
            Handler mainHandler = ResortApp.mainHandler;
            // batches quick toggles into one refresh
            mainHandler.removeCallbacks(PushViewController.getRefreshRunnable(pushViewController));
            // The pending refresh is removed before reposting, so toggles at 0 s, 1 s and 1.5 s
            // lead to a single refresh at 3.5 s.
            mainHandler.postDelayed(PushViewController.getRefreshRunnable(pushViewController), 2000L);
        }
    }

    @Override
    public final void bindRow(IndexPath indexPath) {
        this.item = PushwooshManager.getInstance().topics.getObject(indexPath.row);
        String string = this.item.getString("display_name");
        this.label.setText(string);
        // This guards the initial setChecked so that binding does not count as a user change.
        this.updating = true;
        boolean enabled = this.item.getBoolean("enabled");
        this.toggle.setChecked(enabled);
        this.updating = false;
    }
}
