package app.core;

import b6.JsonObject;
import e2.RequestContext;
import okhttp3.Response;
import te.AuthCallback;

public final class ProfileLoadTask implements Runnable {

    public final JsonObject profile;
    public final Response response;
    public final String accountId;
    public final String authToken;
    public final String locale;
    public final AuthCallback callback;
    public final int retries;
    public final RequestContext loader;

    public ProfileLoadTask(
        RequestContext loader,
        JsonObject profile,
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
        int status = this.response.code();
        Exception error = LeaderboardManager.buildError(
                owner, this.profile, status, this.accountId, this.authToken, this.locale, this.retries, true
        );
        if (error != null) {
            AuthCallback target = this.callback;
            if (target != null) {
                target.onResult(null, error);
            }
            ResortApp.postNotification(LeaderboardManager.LEADER_ERROR_ACTION, -1, error);
        }
    }
}
