/*
 * Runs one action on a group membership entry when a dialog button is clicked, and the kind fixed
 * at construction picks the action. Kind 0 deletes the membership, passing both the entry and its
 * id. Any other kind marks it active by group_id and id, with no completion callback.
 */
package app.core;

import android.content.DialogInterface;

import model.Dictionary;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final LeaderboardManager client;
    public final Dictionary item;
    public final int kind;

    public ActionDialogListener(LeaderboardManager client, Dictionary item, int kind) {
        this.kind = kind;
        this.client = client;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The clicked button id is ignored, so each button that needs its own action needs its own
        // listener.
        switch (kind) {
            case 0: {
                Dictionary entry = this.item;
                String entryId = entry.getString("id");
                client.deleteGroupMembership(entry, entryId);
                return;
            }
            default: {
                Dictionary entry = this.item;
                String groupId = entry.getString("group_id");
                String entryId = entry.getString("id");
                client.setMembershipActive(groupId, entryId, null);
            }
        }
    }
}
