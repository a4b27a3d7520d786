package app.core;

import model.Dictionary;
import model.ListModel;

/** Kind 5: a Strava request the server refused; its message (and the first field it names) goes to the error receivers. */
public final class StravaErrorTask implements Runnable {
    public final Dictionary result;
    public final int code, kind;

    public StravaErrorTask(Dictionary result, int code, int kind) {
        this.result = result;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public void run() {
        String message = result != null && result.has("message") ? result.getString("message") : "The request failed (" + code + ").";
        ListModel errors = result != null ? result.getArray("errors") : null;
        if (errors != null && !errors.items.isEmpty())
            message += ": " + errors.getObject(0).getString("field") + " " + errors.getObject(0).getString("code");
        ResortApp.broadcastIntent(StravaManager.stravaErrorAction, code, GeoUtils.makeError("Strava Error", message));
    }
}
