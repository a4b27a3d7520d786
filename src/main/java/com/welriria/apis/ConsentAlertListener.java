package com.welriria.apis;

import android.content.DialogInterface;

import java.util.Date;

import app.core.KeyHelper;

/** OK on the "Leaderboard Change" notice: it has been shown once more, today. */
public final class ConsentAlertListener implements DialogInterface.OnClickListener {
    public final int shownCount;

    public ConsentAlertListener(int shownCount) {
        this.shownCount = shownCount;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        KeyHelper.putInt(shownCount + 1, "RT-LeaderboardChangeFlaggedCount");
        KeyHelper.setDate("RT-LeaderboardChangeFlaggedDate", new Date());
    }
}
