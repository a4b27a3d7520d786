package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import model.FlagValue;
import model.PlistWriter;
import storage.DataSource;

/** The logs on this device, in ResortApp.cacheDir. AppState stores each day's track through it; it copies to nowhere else. */
public final class DeviceDataSource extends DataSource {
    public static DeviceDataSource instance;

    public DeviceDataSource() {
        enabled = false;
    }

    @Override
    public void syncTrack(FlagValue log, String fileKey) {
        try (OutputStream out = new FileOutputStream(new File(ResortApp.cacheDir, fileKey))) {
            PlistWriter.write(out, log);
            lastSyncFailed = false;
        } catch (IOException e) {
            e.printStackTrace();
            lastSyncFailed = true;
        }
    }

    // The file is already here: only the lists are refreshed.
    @Override
    public void downloadFile(String fileKey) {
        notifyChanged();
    }

    @Override
    public void deleteFile(String fileKey) {
        new File(ResortApp.cacheDir, fileKey).delete();
    }

    // The device has no account to sign out of; the source just stops copying.
    @Override
    public void signOut() {
        enabled = false;
    }
}
