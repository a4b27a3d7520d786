/*
 * Runnable that reports a leaderboard failure. The error is first passed, with a null result, to
 * the AuthCallback if there is one. Then LEADER_ERROR_ACTION is broadcast with -1 and the error.
 * Both kinds follow exactly these steps.
 */
package app.core;

import callbacks.AuthCallback;

public final class ErrorNotifier implements Runnable {
    public final int kind;
    public final AuthCallback callback;
    public final Exception error;

    public ErrorNotifier(AuthCallback callback, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AuthCallback target = this.callback;
                Exception failure = this.error;
                // The callback is optional, but the broadcast happens either way, so
                // LEADER_ERROR_ACTION receivers see every error posted through this runnable.
                if (target != null) {
                    target.onResult(null, failure);
                }
                ResortApp.broadcastIntent(LeaderboardManager.LEADER_ERROR_ACTION, -1, failure);
                return;
            }
            default: {
                AuthCallback target = this.callback;
                Exception failure = this.error;
                if (target != null) {
                    target.onResult(null, failure);
                }
                ResortApp.broadcastIntent(LeaderboardManager.LEADER_ERROR_ACTION, -1, failure);
                return;
            }
        }
    }
}
