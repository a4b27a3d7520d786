package results;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import app.core.LeaderboardManager;

/**
 * Kind 6: a choice made in a list dialog of the group settings. A changed "hide user name" setting
 * goes to the leaderboard server (is_private); the answer updates the user and the screen.
 */
public final class ChoiceResultListener implements FragmentResultListener {
    public final int kind;

    public ChoiceResultListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        if ("RT-LeaderboardHideUserName".equals(result.getString("defaultKey")))
            LeaderboardManager.getInstance().updateProfile(null, null);
    }
}
