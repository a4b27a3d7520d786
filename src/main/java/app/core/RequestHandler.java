package app.core;

import java.io.IOException;

import model.Dictionary;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import callbacks.AuthCallback;

/**
 * The answer to a POST, PATCH or DELETE of LeaderboardManager.sendRequest. On success the manager's
 * state follows the change (user record, posted day, group memberships) and the callback gets the
 * parsed answer; a failure goes through LeaderboardManager.buildError (ProfileLoadTask).
 */
public final class RequestHandler implements Callback {
    public final LeaderboardManager owner;
    public final String urlPath;
    public final AuthCallback callback;
    public final String method;
    public final String body;
    public final int authMode;

    public RequestHandler(LeaderboardManager owner, String urlPath, AuthCallback callback, String method, String body, int authMode) {
        this.owner = owner;
        this.urlPath = urlPath;
        this.callback = callback;
        this.method = method;
        this.body = body;
        this.authMode = authMode;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ResortApp.mainHandler.post(() -> {
            if (urlPath.endsWith("/resort_days"))
                owner.logUploading = false;
            new ErrorNotifier(callback, e, 0).run();
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        String text;
        try (ResponseBody responseBody = response.body()) {
            text = responseBody.string();
        } catch (Exception e) {
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
            return;
        }
        Dictionary result = text.isEmpty() ? null : (Dictionary) GeoUtils.parseJson(text);
        if (!response.isSuccessful()) {
            ResortApp.mainHandler.post(() -> {
                if (urlPath.endsWith("/resort_days"))
                    owner.logUploading = false;
            });
            ResortApp.mainHandler.post(new ProfileLoadTask(this, result, response, urlPath, body, method, authMode, callback));
            return;
        }
        ResortApp.mainHandler.post(() -> succeeded(result));
    }

    private void succeeded(Dictionary result) {
        clearReplayed(owner, urlPath);
        if (urlPath.equals("users") || urlPath.startsWith("users/") && urlPath.indexOf('/', 6) < 0 && !method.equals("DELETE")) {
            Dictionary user = result != null ? result.getObject("user") : null;
            if (user != null)
                owner.setCurrentUser(user);
            // A new user record still needs its user token before the user counts as signed in.
            if (urlPath.equals("users") && user != null) {
                owner.loadUserProfile(user.getString("external_id"), callback);
                return;
            }
        } else if (urlPath.endsWith("/resort_days")) {
            owner.logUploading = false;
            KeyHelper.remove("RT-LeaderboardPendingLog");
            ResortApp.broadcastAction(LeaderboardManager.LEAD_LOG_POSTED_ACTION);
        } else if (urlPath.contains("/user_group")) {
            Dictionary membership = result != null ? result.getObject("user_group_membership") : null;
            if (membership != null && method.equals("PATCH")) {
                // The group whose membership shares the location is the one the location goes to.
                int groupId = membership.getInt("group_id");
                if (membership.getBoolean("is_sharing_location"))
                    AppState.getInstance().setActiveGroupId(groupId);
                else if (groupId == AppState.getInstance().activeGroupId)
                    AppState.getInstance().setActiveGroupId(0);
                ResortApp.broadcastAction(LeaderboardManager.GROUP_MEMBER_STATUS_CHANGED_ACTION);
            }
            if (!urlPath.endsWith("/locations"))
                owner.fetchUserGroups(null);
        }
        if (callback != null)
            callback.onResult(result, null);
    }

    /** A command replayed after a token renewal has gone through, so it no longer waits. */
    public static void clearReplayed(LeaderboardManager manager, String endPoint) {
        if (manager.pendingCommand != null && endPoint.equals(manager.pendingCommand.getString("endPoint"))) {
            manager.pendingCommand = null;
            KeyHelper.remove("RT-LeaderboardPendingCommand");
        }
    }
}
