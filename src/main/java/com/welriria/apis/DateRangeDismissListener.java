/*
 * When the date popup closes, saves both pickers' dates as the custom leaderboard range, then
 * updates the range display and reloads the leaderboard.
 */
package com.welriria.apis;

import android.widget.PopupWindow;

import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.LeaderboardManager;

import com.welriria.FALLSCREEK.R;

public final class DateRangeDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public final void onDismiss() {
        owner.pa.findViewById(R.id.rootView).setForeground(null);
        // One is added to each month, so a zero-based picker month is passed on as 1–12.
        String startDate = GeoUtils.formatDate(owner.startPicker.
                        getDayOfMonth(), owner.startPicker.getMonth() + 1,
                owner.startPicker.getYear());
        KeyHelper.putString("RT-LeaderBoardCustomStartDate", startDate);
        String endDate = GeoUtils.formatDate(owner.endPicker.getDayOfMonth(),
                owner.endPicker.getMonth() + 1, owner.endPicker.getYear());
        KeyHelper.putString("RT-LeaderboardCustomEndDate", endDate);
        owner.updateDateRange(0, 0);
        LeaderboardManager.getInstance().fetchLeaderboard();
    }

    public DateRangeDismissListener(LeaderboardFragment owner) {
        this.owner = owner;
    }

    public final LeaderboardFragment owner;
}
