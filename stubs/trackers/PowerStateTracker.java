// Stand-in for WorkManager's broadcast-receiver constraint tracker, as the unreached kinds of DispatchingReceiver name it: declaration only.
package trackers;

public class PowerStateTracker {
    public int mode;

    public void setState(boolean state) {
    }
}
