package com.welriria.apis;

import android.content.DialogInterface;

import app.core.LeaderboardManager;
import model.Dictionary;

/**
 * The buttons of a swipe-to-remove alert. Kind 2 ("Remove") takes the swiped member out of the
 * GroupMembersFragment's group; other kinds ("Cancel") put the swiped row (item, an IndexPath) back.
 */
public final class MemberRemovalListener implements DialogInterface.OnClickListener {
    public final TableFragment owner;
    public final Object item;
    public final int kind;

    public MemberRemovalListener(TableFragment owner, Object item, int kind) {
        this.owner = owner;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 2)
            LeaderboardManager.getInstance().deleteGroupMembership(((GroupMembersFragment) owner).group, ((Dictionary) item).getString("id"));
        else
            owner.cancelDelete((IndexPath) item);
    }
}
