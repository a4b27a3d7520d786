package storage;

import java.util.ArrayList;

import app.core.TrackLogManager;
import model.FlagValue;

/**
 * Where the track logs (TrackLog_yy_MM_dd.plist) are kept: the device (DeviceDataSource) or a mirror
 * of them on Google Drive (DriveMirrorManager). enabled says whether logs are copied to the source.
 */
public abstract class DataSource {
    public boolean enabled = true;
    // the log files the source holds
    public final ArrayList fileNames = new ArrayList();
    public boolean lastSyncFailed;

    public abstract void syncTrack(FlagValue log, String fileKey);

    public abstract void downloadFile(String fileKey);

    public abstract void deleteFile(String fileKey);

    public abstract void signOut();

    // Leaving a source: copying stops and its account is signed out.
    public void close() {
        enabled = false;
        signOut();
    }

    // The set of log files changed: the lists of logs are built again.
    public static void notifyChanged() {
        TrackLogManager.instance.refreshLogs();
    }
}
