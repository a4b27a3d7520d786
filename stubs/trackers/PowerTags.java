// Stand-in for WorkManager's power tracker log tag, as the unreached kinds of DispatchingReceiver name it: declaration only.
package trackers;

public final class PowerTags {
    public static final String TAG = "PowerTracker";
}
