/*
 * Mirrors track logs to the app-data folder of the user's Google Drive through one lazily created
 * instance. The constructor builds a Google sign-in client that asks for the email and Drive
 * app-data scopes, and registers a receiver for the ".networkOn" broadcast. Each Drive job
 * (listing, download, upload, delete) is a Task on one single-thread executor, so jobs run one at
 * a time in the order they were submitted, each with its own success and failure listeners. The
 * fileIds map, from file key to Drive file id, is shared by these jobs and decides which callable
 * syncTrack queues. The drive field is set only in buildDriveService, which every job that touches
 * drive relies on.
 */
package app.core;

import android.accounts.Account;
import android.content.IntentFilter;
import android.util.Log;

import app.main.MainActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import androidx.appcompat.app.AlertDialog;
import com.welriria.FALLSCREEK.R;
import com.welriria.apis.DialogButtonListener;
import com.welriria.cells.DispatchingReceiver;

import model.FlagValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DriveMirrorManager extends storage.DataSource {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    public static DriveMirrorManager instance;
    public static boolean signedIn;

    /**
     * Maps a file key to its Drive file id. An unknown key makes get return null, and that null is
     * passed on unchanged to the download job.
     */
    public final HashMap fileIds;
    public GoogleSignInAccount account;
    public GoogleSignInClient client;
    public Drive drive;
    public Date lastSyncDate;
    public boolean syncing;
    /**
     * A single worker thread, so a job queued after another never starts before it ends.
     */
    public final ExecutorService executor;

    public DriveMirrorManager() {
        this.fileIds = new HashMap();
        // Starts at the epoch, 0 ms, so any real sync time compares as later.
        this.lastSyncDate = new Date(0L);
        this.executor = Executors.newSingleThreadExecutor();

        try {
            // Passed to the sign-in options empty, so no extra fields are requested.
            HashMap additionalFieldMap = new HashMap();
            HashSet requestedScopes = new HashSet();
            requestedScopes.add(GoogleSignInOptions.SCOPE_EMAIL);
            requestedScopes.add(new Scope("https://www.googleapis.com/auth/drive.appdata"));
            Scope scope = GoogleSignInOptions.SCOPE_GAMES_LITE;
            // The array is empty, so addAll adds nothing and the request stays at email plus
            // drive.appdata.
            Scope[] allowedScopes = new Scope[0];
            requestedScopes.addAll(Arrays.asList(((Scope[])allowedScopes)));

            // When both SCOPE_GAMES and SCOPE_GAMES_LITE are requested, only SCOPE_GAMES is kept.
            if (requestedScopes.contains(GoogleSignInOptions.SCOPE_GAMES) && requestedScopes.contains(scope)) {
                requestedScopes.remove(scope);
            }

            GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList(requestedScopes), null, false, false, false, null, null, additionalFieldMap, null);
            this.client = GoogleSignIn.getClient(ResortApp.hostActivity, signInOptions);

        } catch(Exception e) {
            Log.e("RTDriveMirrorManager", "exception", e);
        }
        // This sits outside the try, so the network receiver is registered even when sign-in setup
        // failed.
        IntentFilter intentFilter = new IntentFilter(".networkOn");
        DispatchingReceiver receiver = new DispatchingReceiver(this, 8);
        ResortApp.broadcaster.registerReceiver(receiver , intentFilter);
    }

    public static DriveMirrorManager getInstance() {
        if(DriveMirrorManager.instance == null) {
            DriveMirrorManager.instance = new DriveMirrorManager();
        }
        return DriveMirrorManager.instance;
    }

    @Override
    public final void signOut() {
        MainActivity hostActivity = ResortApp.hostActivity;
        GoogleSignInClient signOutClient = this.client;
        // The activity-scoped listener is dropped by the Task API when the host activity stops, so
        // it only runs while that activity is active.
        callbacks.ETagCheckCallback listener = new callbacks.ETagCheckCallback(this, 14);
        signOutClient.signOut().addOnCompleteListener(hostActivity, listener);
    }

    @Override
    public final void downloadFile(String fileKey) {
        String fileId = (String)this.fileIds.get(fileKey);
        jobs.DriveDownloadCallable task = new jobs.DriveDownloadCallable(this, fileId, 3);
        DriveListCallback successHandler = new DriveListCallback(this, 1);
        // Tasks.call runs the download callable on the executor; the handler receives its result,
        // and failures go to the logging callback.
        Task mirrorTask = Tasks.call(this.executor, task).addOnSuccessListener(successHandler);
        callbacks.LoggingCallback failureHandler = new callbacks.LoggingCallback(22);
        mirrorTask.addOnFailureListener(failureHandler);
    }

    @Override
    public final void syncTrack(FlagValue logData, String fileKey) {
        String fileId = (String)this.fileIds.get(fileKey);
        OnSuccessListener successHandler;

        // No Drive id is known for this key yet, so the SyncCallable path is queued; with a known
        // id the upload task gets that id directly.
        if(fileId == null) {
            jobs.SyncCallable task = new jobs.SyncCallable(this, logData, fileKey, 3);
            successHandler = new DriveListCallback(this, 3);
            Task mirrorTask = Tasks.call(this.executor, task).addOnSuccessListener(successHandler);
            callbacks.LoggingCallback failureHandler = new callbacks.LoggingCallback(24);
            mirrorTask.addOnFailureListener(failureHandler);

        }
        else {
            DriveUploadTask task = new DriveUploadTask(this, logData, fileKey, fileId);
            successHandler = new callbacks.LoggingCallback(25);
            Task mirrorTask = Tasks.call(this.executor, task).addOnSuccessListener(successHandler);
            callbacks.LoggingCallback failureHandler = new callbacks.LoggingCallback(26);
            mirrorTask.addOnFailureListener(failureHandler);
        }
    }

    @Override
    public final void deleteFile(String fileKey) {
        // Both maps lose the key before anything is queued, and a delete request is queued only
        // when a Drive id existed. Because it runs on the same executor, it waits for earlier
        // jobs.
        final String fileId = (String)this.fileIds.remove(fileKey);
        fileNames.remove(fileKey);
        if (fileId != null)
            Tasks.call(this.executor, () -> this.drive.files().delete(fileId).execute())
                    .addOnFailureListener(new callbacks.LoggingCallback(22));
    }

    // The network is back: the logs the Drive folder lacks, and today's log, are sent.
    public final void sendUpdate() {
        // Set synchronously before the listing is queued, so it is already true when that
        // listing's callbacks run.
        ResortApp.driveUploadPending = true;
        listFiles();
    }

    public final void listFiles() {
        // Uses different codes from the listing queued in buildDriveService, so the two listings
        // are told apart by those codes.
        DriveFileListTask task = new DriveFileListTask(this, 1);
        DriveListCallback successHandler = new DriveListCallback(this, 0);
        Task mirrorTask = Tasks.call(this.executor, task).addOnSuccessListener(successHandler);
        callbacks.LoggingCallback failureHandler = new callbacks.LoggingCallback(21);
        mirrorTask.addOnFailureListener(failureHandler);
    }

    public final void showStoragePrompt() {
        String title;
        String message;

        // When this flag is set, a stored account is reused or sign-in is offered; otherwise the
        // user is asked whether to use Drive at all.
        if(KeyHelper.getBoolean("RT-CloudFirstRun")) {
            GoogleSignInAccount drAccount;

            // last signed-in account kept by the sign-in storage
            Storage signInStorage = Storage.getInstance(ResortApp.appContext);
            // Reads signedInAccount under that object's own lock, since the object is shared.
            synchronized(signInStorage) {
                drAccount = (GoogleSignInAccount)signInStorage.signedInAccount;
            }
            // Overwritten even with null, so a stale account never survives this check.
            this.account = drAccount;
            if(drAccount != null) {
                this.buildDriveService();
                return;
            }
            
            // No stored account: the user must sign in before anything can reach Drive.
            AlertDialog.Builder builder = new AlertDialog.Builder(ResortApp.hostActivity, R.style.DialogTheme)
            .setTitle("Saving Logs on Google Drive");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("To save your tracking data on Google Drive you must sign-in with your Google Account. The app uses account information only to access tracking data.");
            builder.setNegativeButton("Cancel", new DriveDialogListener(this, 1));
            builder.setPositiveButton("Sign In", new DriveDialogListener(this, 0));
            
            ResortApp.hostActivity.showDialog(builder.create(), "DriveSaveAlert", false, false);
            
            return;
        }
        
        // The wording depends on whether local track logs already exist, copying them versus
        // saving new ones.
        if(!TrackLogManager.listTrackLogFiles().isEmpty()) {
            title = "Google Drive Storage is Available";
            message = "Should Tracking Logs be copied to Google Drive and made available on all your Android devices?";
        }
        else {
            title = "Storing Tracking Logs";
            message = "Should Tracking Logs be saved on Google Drive and made available on all your Android devices?";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ResortApp.hostActivity, R.style.DialogTheme)
        .setTitle(title);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Use Google Drive", new DriveDialogListener(this, 2));
        // The "Use This Device" choice is handled outside this class, by code 23.
        DialogButtonListener buttonListener = new DialogButtonListener(23);
        builder.setNegativeButton("Use This Device", buttonListener);
        builder.setMessage(message);
        
        ResortApp.hostActivity.showDialog(builder.create(), "DriveAlert", false, true);
    }

    /**
     * Requires account to be non-null, because its email is read below. The spinner is shown
     * before any work is queued.
     */
    public final void buildDriveService() {
        ResortApp.toggleSpinner("Updating Tracking Logs…");

        MainActivity appContext = ResortApp.hostActivity;

        // The credential asks only for drive.appdata, the same Drive scope requested at sign-in.
        Collection scopes = Collections.singleton("https://www.googleapis.com/auth/drive.appdata");
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(appContext, scopes);
        // The Account gets type "com.google" only when an email is known; otherwise null is
        // selected.
        Account account = null;
        String email = this.account.email;
        if(email != null) {
            account = new Account(email, "com.google");
        }
        credential.setSelectedAccount(account);

        Drive.Builder builder = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential);
        builder.setApplicationName("Google Drive");
        // drive is assigned before the listing is submitted, so the executor thread sees the new
        // service when the job runs.
        this.drive = builder.build();
        DriveFileListTask task = new DriveFileListTask(this, 0);
        DriveListCallback successHandler = new DriveListCallback(this, 2);
        Task syncTask = Tasks.call(this.executor, task).addOnSuccessListener(successHandler);
        callbacks.LoggingCallback failureHandler = new callbacks.LoggingCallback(this, 23);
        syncTask.addOnFailureListener(failureHandler);
    }
}
