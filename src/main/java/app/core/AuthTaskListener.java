package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appcheck.AppCheckToken;

import callbacks.AuthCallback;

/**
 * Kind 0 receives the App Check token and authenticates the app with it (without one when the token
 * could not be had). Kind 1 wraps a profile load: once the user token is there, the callback gets the
 * current user profile, or the error.
 */
public final class AuthTaskListener implements OnCompleteListener<AppCheckToken>, AuthCallback {
    public final AuthCallback callback;
    public final int kind;

    public AuthTaskListener(AuthCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<AppCheckToken> task) {
        ResortApp.authenticate(task.isSuccessful() ? task.getResult().getToken() : null, callback);
    }

    @Override
    public void onResult(Object result, Exception error) {
        if (callback != null)
            callback.onResult(error == null ? LeaderboardManager.getInstance().currentUserInfo : null, error);
    }
}
