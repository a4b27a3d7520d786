/*
 * Run on the manager's executor, it copies each named track log between ResortApp.cacheDir and
 * Drive, using manager.drive for the calls and manager.fileIds for IDs. A failure on any one file
 * clears a shared success flag but does not stop the loop, so the remaining files are still tried.
 * At the end it posts a SyncCompleteRunnable to the handler: mode 1 after uploads and mode 0 after
 * downloads, so the result is handled on the handler's thread.
 */
package app.core;

import android.os.Handler;
import android.util.Log;

import com.google.api.client.http.ByteArrayContent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Uploads (mode 0) or downloads (other modes) track log files to or from the Drive app data folder.
 */
public final class DriveSyncTask implements Runnable {
    public final int mode;
    public final DriveMirrorManager manager;
    public final ArrayList fileNames;
    public final Handler handler;

    public DriveSyncTask(DriveMirrorManager manager, ArrayList fileNames, Handler handler, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.fileNames = fileNames;
        this.handler = handler;
    }

    @Override
    public void run() {
        switch(mode) {
            case 0:
                // A one-element array lets the same flag object go to SyncCompleteRunnable; it
                // starts true and can only turn false.
                boolean[] results = new boolean[] { true };

                for(Object fileName : fileNames) {
                    String name = (String)fileName;

                    try {
                        // Read the local log file into memory
                        File cacheFile = new File(ResortApp.cacheDir.getPath(), name);
                        // The whole file is read into one buffer of its length. If the file turns
                        // out shorter, readFully throws EOFException, which the catch records as a
                        // failure.
                        int logFileLength = (int)cacheFile.length();
                        byte[] logFileBuffer = new byte[logFileLength];
                        BufferedInputStream in = new BufferedInputStream(new FileInputStream(cacheFile));
                        DataInputStream ds = new DataInputStream(in);
                        ds.readFully(logFileBuffer);
                        ds.close();
                        ByteArrayContent content = new ByteArrayContent("text/plain", logFileBuffer);

                        // Create metadata
                        com.google.api.services.drive.model.File metadata;
                        // A known Drive ID from the last listing means the file is replaced in
                        // place with update. Otherwise a new text/plain file is created under
                        // appDataFolder.
                        String fileId = (String)manager.fileIds.get(name);
                        if (fileId != null) { // Update existing file
                            metadata = new com.google.api.services.drive.model.File().setName(name);
                            manager.drive.files().update(fileId, metadata, content).execute();
                        } else { // Create new file
                            metadata = new com.google.api.services.drive.model.File().setParents(Collections.singletonList("appDataFolder")).setMimeType("text/plain").setName(name);
                            com.google.api.services.drive.model.File saved = manager.drive.files().create(metadata, content).execute();
                            // Only create's return value is checked; a failed update reaches the
                            // catch as an exception.
                            if (saved == null) {
                                results[0] = false;
                            }
                        }

                    } catch (Exception e) {
                        results[0] = false;
                    }
                }

                // This is done on the UI thread
                this.handler.post(new SyncCompleteRunnable(this.manager, results,1));
                break;
            default:
                boolean[] downloadResults = new boolean[] { true };

                for (Object fileName : this.fileNames) {
                    String log = (String)fileName;
                    // IDs come from fileIds as filled by DriveListCallback, whose download list
                    // holds only names from that same listing.
                    String fileId = (String)this.manager.fileIds.get(log);

                    try {
                        // Retrieve the file contents
                        InputStream fin = this.manager.drive.files().get(fileId).executeMediaAsInputStream();
                        File destinationFile = new File(ResortApp.cacheDir.getPath(), log);
                        // Try-with-resources on the existing fin variable closes it together with
                        // the output stream, even when read or write throws.
                        try (fin; OutputStream out = new FileOutputStream(destinationFile)) {
                        byte[] buffer = new byte[4096];

                        while(true) {
                            int count = fin.read(buffer);
                            // read returns -1 at end of stream; both streams are closed however
                            // the try block is left.
                            if (count <= 0) {
                                // Close streams
                                out.close();
                                break;
                            }

                            out.write(buffer, 0, count);
                        }
                        }
                    } catch (Exception e) {
                        Log.e("RTDriveMirrorManager", "Error while retrieving log", e);
                        downloadResults[0] = false;
                    }
                }

                // This is done on the UI thread
                this.handler.post(new SyncCompleteRunnable(this.manager, downloadResults,0));
        }
    }
}
