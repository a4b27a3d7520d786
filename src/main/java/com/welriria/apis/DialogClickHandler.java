/*
 * Handles a button press in an alert dialog, with the kind chosen at construction deciding how
 * payload is cast and what happens. The cases open a map search at the current location, lead to
 * notification settings or the notification permission request, delete a leaderboard group or
 * leave it, pick or clear a profile avatar, or, by default, turn a switch back on. Only the avatar
 * case reads which button was pressed.
 */
package com.welriria.apis;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;

import app.core.AppState;
import app.core.LeaderboardManager;
import app.core.ResortApp;
import model.Dictionary;

import java.util.Locale;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    final public Object payload;
    final public int kind;

    public DialogClickHandler(Object payload, int kind) {
        super();

        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // payload must be of the class its kind expects, or the cast throws ClassCastException.
        switch(this.kind) {
            case 0:
                MapScrollViewController controller = (MapScrollViewController)this.payload;
                try {
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                    Location loc = MapScrollViewController.getCurrentLocation(controller);
                    // Locale.US keeps a period as the decimal point in the query, and %6f prints
                    // six decimal places; for example, a latitude of 36.5 becomes 36.500000.
                    mapIntent.setData(Uri.parse(String.format(Locale.US, "https://www.google.com/maps/search/?api=1&query=%6f,%6f", loc.getLatitude(), loc.getLongitude())));
                    controller.host.startActivity(mapIntent);
                } catch (Exception e) {
                    ResortApp.showToast(0, "Unable to Open URL");
                }
                return;
            case 1:
                NotificationToggleHolder toggleHolder = (NotificationToggleHolder)this.payload;
                // Below API 33 this opens the app's notification settings screen for this package.
                // From API 33 the host activity requests the POST_NOTIFICATIONS runtime permission
                // instead.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, toggleHolder.pushViewController.pa.getPackageName());
                    toggleHolder.pushViewController.startActivity(intent);
                } else {
                    toggleHolder.pushViewController.pa.requestPermission(Manifest.permission.POST_NOTIFICATIONS);
                }
                break;
            case 2:
                TrackViewController trackController =(TrackViewController)this.payload;
                // The track case always opens the notification settings screen, with no API level
                // check.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, trackController.pa.getPackageName());
                trackController.startActivity(intent);
                break;
            case 3:
                Dictionary groupData = (Dictionary)this.payload;
                // An owner deletes the whole group with a DELETE request to the resort's
                // user_groups path. Other users remove only their own membership, identified by
                // the "id" field.
                if (groupData.getBoolean("is_owner")) {
                    LeaderboardManager manager = LeaderboardManager.getInstance();
                    int groupId = groupData.getInt("group_id");
                    // Before deletion, an active group id or selected leaderboard group equal to
                    // the deleted group is reset to 0, and resetting the selection refetches the
                    // leaderboard.
                    if (groupId == AppState.getInstance().activeGroupId) {
                        AppState.getInstance().setActiveGroupId(0);
                    }
                    if (groupId == manager.selectedGroupId) {
                        manager.selectedGroupId = 0;
                        manager.fetchLeaderboard();
                    }
                    manager.sendRequest(null, "resorts/" + ResortApp.resortManager.getResortId() + "/user_groups/" + groupData.getString("group_id"), "DELETE");
                } else {
                    LeaderboardManager.getInstance().deleteGroupMembership(groupData, groupData.getString("id"));
                }
                break;
            case 4:
                ProfileClickListener listener = (ProfileClickListener)this.payload;
                // Button 0 starts an image picker with request code 1, whose result returns to the
                // owner's onActivityResult. Button 1 clears the avatar and marks it changed, and
                // other buttons do nothing.
                if (which == 0) {
                    Intent selectIntent = new Intent();
                    selectIntent.setType("image/*");
                    selectIntent.setAction(Intent.ACTION_PICK);
                    listener.owner.startActivityForResult(selectIntent, 1);
                } else if (which == 1) {
                    listener.owner.avatarView.setImageBitmap(null);
                    listener.owner.avatarBitmap = null;
                    listener.owner.avatarChanged = true;
                }
                break;
            default:
                // In the default kind the payload is a switch, and this press sets it back to
                // checked.
                SwitchCompat toggle = (SwitchCompat)this.payload;
                toggle.setChecked(true);
        }
    }
}
