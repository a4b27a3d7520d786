package app.core;

/** Kind 23: while a map follows a group, the members' shared locations are fetched again. */
public final class LocationsRefreshTask implements Runnable {
    public final LeaderboardManager manager;
    public final int kind;

    public LocationsRefreshTask(LeaderboardManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (manager.mapController != null)
            manager.setMapController((com.welriria.apis.MapScrollViewController) manager.mapController);
    }
}
