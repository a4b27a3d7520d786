package app.core;

import callbacks.AuthCallback;

/** Kind 0: the leaderboard record took over the address confirmed by an e-mail link; the profile has changed. */
public final class AccountUpdateListener implements AuthCallback {
    public final AuthCallback callback;
    public final int kind;

    public AccountUpdateListener(AuthCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result, Exception error) {
        if (error == null)
            ResortApp.broadcastAction(ProfileManager.profileUpdatedAction);
        callback.onResult(result, error);
    }
}
