package app.core;

import android.content.DialogInterface;

import b6.JsonObject;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final LeaderboardManager client;
    public final JsonObject item;
    public final int kind;

    public ActionDialogListener(LeaderboardManager client, JsonObject item, int kind) {
        this.kind = kind;
        this.client = client;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (kind) {
            case 0: {
                JsonObject entry = this.item;
                String entryId = entry.getString("id");
                client.deleteGroupMembership(entry, entryId);
                return;
            }
            default: {
                JsonObject entry = this.item;
                String groupId = entry.getString("group_id");
                String entryId = entry.getString("id");
                client.setMembershipActive(groupId, entryId, null);
            }
        }
    }
}
