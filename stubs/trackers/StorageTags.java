// Stand-in for WorkManager's storage tracker log tag, as the unreached kinds of DispatchingReceiver name it: declaration only.
package trackers;

public final class StorageTags {
    public static final String TAG = "StorageTracker";
}
