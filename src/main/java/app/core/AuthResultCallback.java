package app.core;

import android.util.Log;

import callbacks.AuthCallback;

/**
 * An authentication step's callback, picked by kind. 6: the app token was renewed after a 401, so the
 * waiting lift wait time is sent again. 7: the new leaderboard user is set up; the profile dialog's
 * callback gets the outcome. 8: the verification mail was sent again from "Complete Account Setup";
 * the alert saying so is shown.
 */
public final class AuthResultCallback implements AuthCallback {
    public final Object target;
    public final int kind;

    public AuthResultCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result, Exception error) {
        switch (kind) {
            case 6: {
                LiftWaitTimeReporter reporter = (LiftWaitTimeReporter) ((ApiCallback) target).target;
                if (error == null && reporter.pendingReport != null)
                    reporter.sendReport(reporter.pendingReport);
                else if (error != null)
                    Log.e("RTAuthentication", String.valueOf(error.getMessage()));
                break;
            }
            case 7:
                ((AuthCallback) target).onResult(result, error);
                break;
            default: {
                ProfileManager manager = ((VerifyEmailDialogListener) target).profileManager;
                if (error != null)
                    ResortApp.showErrorAlert(error);
                else if (manager.setupDialog != null && ResortApp.hostActivity != null)
                    ResortApp.hostActivity.showDialog(manager.setupDialog, "Profile Callback", false, false);
            }
        }
    }
}
