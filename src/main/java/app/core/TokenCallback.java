package app.core;

import android.util.Log;

import callbacks.AuthCallback;

/**
 * Kind 27: the end of a user-token renewal started by a 401. On success the token response has already
 * replayed the waiting command; on failure that command is dropped and the error reported.
 */
public final class TokenCallback implements AuthCallback {
    public final int kind;

    public TokenCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(Object result, Exception error) {
        if (error != null) {
            Log.e("RTLeaderManager", String.valueOf(error.getMessage()));
            LeaderboardManager.getInstance().pendingCommand = null;
            KeyHelper.remove("RT-LeaderboardPendingCommand");
            ResortApp.broadcastIntent(LeaderboardManager.LEADER_ERROR_ACTION, -1, error);
        }
    }
}
