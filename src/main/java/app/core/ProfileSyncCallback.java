package app.core;

import android.util.Log;

import callbacks.AuthCallback;

/** Kind 0: the leaderboard record took over the address signed in with; a failure is only logged. */
public final class ProfileSyncCallback implements AuthCallback {
    public final int kind;

    public ProfileSyncCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(Object result, Exception error) {
        if (error != null)
            Log.e("RTProfileManager", "Email address not updated on the leaderboard: " + error.getMessage());
    }
}
