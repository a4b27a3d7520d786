package app.core;

public final class SyncCompleteRunnable implements Runnable {
    public final int mode;
    public final DriveMirrorManager manager;
    public final boolean[] success;

    public SyncCompleteRunnable(DriveMirrorManager manager, boolean[] success, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.success = success;
    }

    @Override
    public void run() {
        switch(mode) {
            case 0:
                // Runs on the UI thread through the handler. Both fields are set from the download
                // result before the spinner is hidden.
                DriveMirrorManager.signedIn = this.success[0];
                this.manager.lastSyncFailed = !this.success[0];
                ResortApp.toggleSpinner((String)null);
                storage.DataSource.notifyChanged();
                return;
            default:
                // Clearing driveUploadPending makes the next file list take the download branch instead
                // of uploading again.
                if (this.success[0]) {
                    ResortApp.driveUploadPending = false;
                    // The upload succeeded, so refresh the file list
                    this.manager.listFiles();
                }

                // Hidden whether or not the upload succeeded.
                ResortApp.toggleSpinner((String)null);
        }

    }
}
