package handlers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortApp;
import model.Dictionary;
import callbacks.AuthCallback;

/**
 * Steps of the account flows, picked by kind. 16: the leaderboard record of a deleted account is gone,
 * so the session and the cached profile are dropped. 17: the account was reloaded after its address
 * was verified; now verified, it gets its leaderboard record.
 */
public final class AccountStepCallback implements AuthCallback, OnCompleteListener {
    public final ProfileManager owner;
    public final AuthCallback callback;
    public final int kind;

    public AccountStepCallback(ProfileManager owner, AuthCallback callback, int kind) {
        this.owner = owner;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result, Exception error) {
        if (error == null) {
            LeaderboardManager.getInstance().clearSession();
            KeyHelper.putJson(owner.profileData = new Dictionary(), "RT-ProfileData");
            ResortApp.showWarningAlert(0, "Account Deleted", "Your account and its leaderboard statistics were deleted.");
        } else {
            ResortApp.showErrorAlert(error);
        }
        callback.onResult(result, error);
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            callback.onResult(null, task.getException());
        } else if (owner.auth.getCurrentUser().isEmailVerified()) {
            KeyHelper.setBoolean("RT-ProfileNeedsVerification", false);
            LeaderboardManager manager = LeaderboardManager.getInstance();
            manager.pendingCallback = callback;
            manager.saveUserProfile(owner.profileData, false);
            ResortApp.broadcastAction(ProfileManager.authChangedAction);
        }
    }
}
