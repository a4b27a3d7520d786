package app.core;

/** Kind 26: a Strava request that failed on the way (no connection, unreadable answer) goes to the error receivers. */
public final class StravaFailureTask implements Runnable {
    public final Exception error;
    public final int kind;

    public StravaFailureTask(Exception error, int kind) {
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        ResortApp.broadcastIntent(StravaManager.stravaErrorAction, -1, error);
    }
}
