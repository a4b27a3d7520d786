/*
 * Reports the outcome of a password-reset mail request. On success a warning alert names the
 * address the mail went to; on failure an error alert titled "Profile Error" carries the task
 * exception's message.
 */
package tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.core.GeoUtils;
import app.core.ProfileManager;
import app.core.ResortApp;

/** Kind 28: the password-reset mail for email was sent, or could not be. */
public final class PasswordResetMailListener implements OnCompleteListener {
    public final ProfileManager manager;
    public final String email;
    public final int kind;
    public final boolean flag;

    public PasswordResetMailListener(ProfileManager manager, String email, int kind, boolean flag) {
        this.manager = manager;
        this.email = email;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onComplete(Task task) {
        // A failed task is reported through its exception's message, so that text reaches the user
        // unchanged.
        if (task.isSuccessful())
            ResortApp.showWarningAlert(0, "Password Reset", "An email with instructions to reset your password was sent to " + email + ".");
        else
            ResortApp.showErrorAlert(GeoUtils.makeError("Profile Error", task.getException().getMessage()));
    }
}
