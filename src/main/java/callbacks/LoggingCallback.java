package callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Date;

import app.core.DriveMirrorManager;
import app.core.GeoUtils;
import app.core.ResortApp;

/**
 * Completion handlers picked by kind: 18 the Firebase installation id, 19 the start-up authentication,
 * 21-26 Google Drive tasks (23 is given the manager), 27 the analytics-user update, 28 forwards a result
 * to the callback it wraps.
 */
public final class LoggingCallback implements AuthCallback, OnCompleteListener<String>, OnSuccessListener, OnFailureListener {
    public final Object owner;
    public final int kind;

    public LoggingCallback(int kind) {
        this(null, kind);
    }

    public LoggingCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (task.isSuccessful())
            Log.d("RTInstallations", "Installation ID: " + task.getResult());
        else
            Log.e("RTInstallations", "Unable to get the installation ID", task.getException());
    }

    @Override
    public void onResult(Object result, Exception error) {
        if (kind == 28) {
            if (owner != null)
                ((AuthCallback) owner).onResult(result, error);
        } else if (error != null) {
            Log.e(kind == 19 ? "RTAuthentication" : "RTLeaderManager", String.valueOf(error.getMessage()), error);
        }
    }

    /** Kind 25: an existing Drive file was updated. */
    @Override
    public void onSuccess(Object result) {
        DriveMirrorManager.getInstance().lastSyncDate = new Date();
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("RTDriveMirrorManager", "Drive task failed (" + kind + ")", e);
        if (kind == 23) {
            // The Drive service could not be reached with this account: stop waiting and sign out.
            ResortApp.toggleSpinner(null);
            ((DriveMirrorManager) owner).signOut();
            ResortApp.showErrorAlert(GeoUtils.makeError("Google Drive Error", e.getMessage()));
        }
    }
}
