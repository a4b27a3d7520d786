package app.core;

import android.view.Gravity;

import model.Dictionary;

/**
 * A successful Strava response, on the UI thread (kinds 24 and 25). A token (authorization or
 * refresh) is stored; after an authorization the user is told, after a refresh the waiting
 * activity is uploaded. An upload is recorded as the last posted activity.
 */
public final class StravaResponseTask implements Runnable {
    public final StravaResponseCallback callback;
    public final Dictionary result;
    public final int kind;
    public final boolean flag;

    public StravaResponseTask(StravaResponseCallback callback, Dictionary result, int kind, boolean flag) {
        this.callback = callback;
        this.result = result;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        StravaManager manager = callback.owner;
        if (callback.requestTag.contains("/oauth/token")) {
            manager.stravaData = result;
            KeyHelper.putJson(result, "RT-StravaData");
            if (callback.requestTag.contains("grant_type=refresh_token") && manager.pendingActivity != null)
                manager.uploadActivity(manager.pendingActivity);
            else
                ResortApp.broadcastAction(StravaManager.stravaAuthorizedAction);
        } else {
            manager.lastPostedData.put(result.get("id"), "id");
            KeyHelper.putJson(manager.lastPostedData, "RT-StravaLastPostedData");
            manager.pendingActivity = null;
            ResortApp.showToast(Gravity.CENTER, "Activity Posted to Strava");
        }
    }
}
