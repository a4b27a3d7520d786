/*
 * Handles the two alerts of the group list. The create path sets a ResultCallback of kind 1 on the
 * owner before sending the POST, so the reply goes back to that controller. The other path grants
 * notification access in a way that depends on the Android version.
 */
package com.welriria.apis;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.core.LeaderboardManager;
import app.core.ResortApp;
import model.Dictionary;

/**
 * Kind 1: "Create" in the New Group alert makes a group of the typed name, owned by the user.
 * Kind 0: "Configure…" in the sharing-notifications alert lets the app post notifications.
 */
public final class GroupAlertListener implements DialogInterface.OnClickListener {
    public final GroupListController owner;
    public final int kind;

    public GroupAlertListener(GroupListController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            Dictionary group = new Dictionary();
            // The typed name is trimmed and nested as {user_group: {name: …}}, so "  Team " is
            // sent as "Team".
            group.put(owner.groupNameField.getText().toString().trim(), "name");
            Dictionary body = new Dictionary();
            body.put(group, "user_group");
            LeaderboardManager manager = LeaderboardManager.getInstance();
            // This must be set before sendRequest so the response reaches the owner.
            manager.pendingCallback = new ResultCallback(owner, 1);
            manager.sendRequest(body, "resorts/" + ResortApp.resortManager.getResortId() + "/user_groups", "POST");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, owner.pa.getPackageName());
            owner.startActivity(intent);
        } else {
            owner.pa.requestPermission(Manifest.permission.POST_NOTIFICATIONS);
        }
    }
}
