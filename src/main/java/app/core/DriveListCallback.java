/*
 * Handles a successful asynchronous result whose expected type depends on mode: a FileList for
 * modes 0 and 2, a String for mode 3, an unused value for mode 1, and a GoogleSignInAccount for
 * any other mode. Mode 0 rebuilds the manager's fileNames and fileIds from the listing, then gives
 * either an upload list or a download list to a DriveSyncTask on the manager's executor, with a
 * main-looper Handler for its completion. Modes 1 to 3 list the files again, mode 2 after
 * switching the app to cloud storage. The mode 0 branch depends on ResortApp.driveUploadPending
 * and DriveMirrorManager.signedIn being set by earlier steps.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executor;

public final class DriveListCallback implements OnSuccessListener {
    public final int mode;
    public final DriveMirrorManager manager;

    public DriveListCallback(DriveMirrorManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object value) {
        switch(mode) {
            case 0:
                FileList driveList = (FileList)value;
                Executor executor = this.manager.executor;
                // The cast assumes fileNames is an ArrayList; clearing both collections first
                // keeps names removed from Drive from lingering.
                ArrayList<String> driveFileNames = (ArrayList<String>) this.manager.fileNames;

                // Clear existing files
                driveFileNames.clear();
                manager.fileIds.clear();

                for (File file : driveList.getFiles()) {
                    // Only names that parseFileDate turns into a date count as track logs, so any
                    // other appDataFolder file is absent from fileIds, and an upload with that
                    // name would take DriveSyncTask's create branch.
                    if (TrackLogManager.parseFileDate(file.getName()) != null) {
                        driveFileNames.add(file.getName());
                        this.manager.fileIds.put(file.getName(), file.getId());
                    }
                }

                // Store the date
                this.manager.lastSyncDate = new Date();

                // If local logs still need to be uploaded
                if (ResortApp.driveUploadPending) {
                    final Handler uiHandler = new Handler(Looper.getMainLooper());

                    // Upload the local logs that aren't in the cloud yet, plus the file for the current date
                    ArrayList<String> uploadFiles = TrackLogManager.listTrackLogFiles();
                    // Today's name stays in the upload list even when Drive has it. For example,
                    // local {d1, d2, today} and Drive {d1, today} leave {d2, today} to upload.
                    String today = TrackLogManager.buildFileName(new Date());
                    ResortApp.toggleSpinner("Updating Tracking Logs…");

                    for (String filename : driveFileNames) {
                        // indexOf gives -1 for a Drive name with no local copy, so that name is
                        // skipped.
                        int currentLogIndex = uploadFiles.indexOf(filename);
                        if (currentLogIndex >= 0 && !filename.equals(today)) {
                            uploadFiles.remove(currentLogIndex);
                        }
                    }

                    // On success the upload's completion clears driveUploadPending and lists
                    // again, and that listing then takes the download branch.
                    executor.execute(new DriveSyncTask(manager, uploadFiles, uiHandler, 0));
                } else if (DriveMirrorManager.signedIn) { // Otherwise, download the cloud logs that aren't stored locally
                    final Handler uiHandler = new Handler(Looper.getMainLooper());
                    // Collects Drive names that have no local file. For example, Drive {d1, d2}
                    // with local {d1} gives {d2}.
                    ArrayList<String> downloadList = new ArrayList<String>(driveFileNames.size());

                    ArrayList<String> localFiles = TrackLogManager.listTrackLogFiles();
                    ResortApp.toggleSpinner("Updating Tracking Logs…");

                    for (String filename : driveFileNames) {
                        if (!localFiles.contains(filename)) {
                            downloadList.add(filename);
                        }
                    }
                    // DriveSyncTask mode 1 downloads, and its completion sets signedIn and
                    // lastSyncFailed from the result.
                    executor.execute(new DriveSyncTask(manager, downloadList, uiHandler, 1));
                }
                break;
            case 1:
                // Refresh the file list
                this.manager.listFiles();
                break;
            case 2:
                // Set the application to use cloud storage as its data source
                FileList availableFiles = (FileList)value;
                ResortApp.dataSource = DriveMirrorManager.instance;
                DriveMirrorManager.instance.enabled = true;
                // Stores "1" under RT-UseCloud so the cloud choice persists in the shared
                // preferences.
                KeyHelper.prefs.edit().putString("RT-UseCloud", Integer.toString(1)).apply();
                DriveMirrorManager.signedIn = true;
                // Set before listFiles() is called, because the mode 0 branch reads driveUploadPending to
                // choose uploading over downloading.
                ResortApp.driveUploadPending = true;

                this.manager.listFiles();

                this.manager.syncing = true;
                break;
            case 3:
                // Just refresh logs
                String result = (String)value;

                this.manager.listFiles();
                break;
            default:
                // Store the signed-in account and build the Drive service
                GoogleSignInAccount acct = (GoogleSignInAccount)value;
                // The account is stored before buildDriveService is called.
                this.manager.account = acct;
                this.manager.buildDriveService();
        }

    }
}
