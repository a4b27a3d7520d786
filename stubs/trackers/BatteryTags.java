// Stand-in for WorkManager's battery tracker log tag, as the unreached kinds of DispatchingReceiver name it: declaration only.
package trackers;

public final class BatteryTags {
    public static final String TAG = "BatteryTracker";
}
