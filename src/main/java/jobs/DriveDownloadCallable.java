/*
 * Fetches one Drive file into the cache folder when called. A metadata request gives the file's
 * name, a second request streams the file's content into cacheDir under that name, and the name is
 * returned so the caller can open the local copy.
 */
package jobs;

import com.google.api.services.drive.model.File;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import app.core.DriveMirrorManager;
import app.core.ResortApp;

/** Kind 3: downloads one Drive file of the app-data folder into the cache folder, under its Drive name, and returns the name. */
public final class DriveDownloadCallable implements Callable<String> {
    public final DriveMirrorManager manager;
    public final String fileId;
    public final int kind;

    public DriveDownloadCallable(DriveMirrorManager manager, String fileId, int kind) {
        this.manager = manager;
        this.fileId = fileId;
        this.kind = kind;
    }

    @Override
    public String call() throws Exception {
        File file = manager.drive.files().get(fileId).execute();
        // Both streams are closed even when a read or write throws, and a cached file with the
        // same name is overwritten.
        try (InputStream in = manager.drive.files().get(fileId).executeMediaAsInputStream();
             OutputStream out = new FileOutputStream(new java.io.File(ResortApp.cacheDir, file.getName()))) {
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) > 0; )
                out.write(buffer, 0, count);
        }
        return file.getName();
    }
}
