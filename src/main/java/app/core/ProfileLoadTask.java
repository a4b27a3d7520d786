/*
 * Runnable that checks a profile response for the LeaderboardManager held by the RequestHandler.
 * It passes the status code, account id, token, locale and retry count to
 * LeaderboardManager.buildError. A non-null error goes to the optional callback and is broadcast
 * as LEADER_ERROR_ACTION with -1. A null error ends the task without any effect.
 */
package app.core;

import model.Dictionary;
import okhttp3.Response;
import callbacks.AuthCallback;

public final class ProfileLoadTask implements Runnable {

    public final Dictionary profile;
    public final Response response;
    public final String accountId;
    public final String authToken;
    public final String locale;
    public final AuthCallback callback;
    public final int retries;
    public final RequestHandler loader;

    public ProfileLoadTask(
        RequestHandler loader,
        Dictionary profile,
        Response response,
        String accountId,
        String authToken,
        String locale,
        int retries,
        AuthCallback callback) {
        this.loader = loader;
        this.profile = profile;
        this.response = response;
        this.accountId = accountId;
        this.authToken = authToken;
        this.locale = locale;
        this.retries = retries;
        this.callback = callback;
    }

    @Override
    public final void run() {
        LeaderboardManager owner = (LeaderboardManager) this.loader.owner;
        // Only the status code of the response is read; the body is not touched.
        int status = this.response.code();
        Exception error = LeaderboardManager.buildError(
                owner, this.profile, status, this.accountId, this.authToken, this.locale, this.retries, true
        );
        if (error != null) {
            AuthCallback target = this.callback;
            if (target != null) {
                target.onResult(null, error);
            }
            ResortApp.broadcastIntent(LeaderboardManager.LEADER_ERROR_ACTION, -1, error);
        }
    }
}
