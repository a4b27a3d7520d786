/*
 * Builds a heading row from the simple row layout and disables it once in the constructor; bindRow
 * then reads the subgroup name of the campaign at the row index.
 */
package com.welriria.apis;

import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import app.core.LeaderboardManager;

/** A campaign entry that heads a group of campaigns: shows the group's name. */
public final class SubheadRowHolder extends ListRowHolder {
    public final TextView label;

    public SubheadRowHolder(TrackViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_default_simple, controller.recyclerView, false));
        label = itemView.findViewById(R.id.textLabel);
        setRowEnabled(false);
    }

    @Override
    public final void bindRow(IndexPath indexPath) {
        // Only row is used, as an index into leaderboardCampaigns; section is ignored.
        label.setText(LeaderboardManager.getInstance().leaderboardCampaigns.getObject(indexPath.row).getString("subgroup"));
    }
}
