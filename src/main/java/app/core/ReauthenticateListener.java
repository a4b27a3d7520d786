package app.core;

import android.content.DialogInterface;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.EmailAuthProvider;

import callbacks.AuthCallback;

/**
 * "Authenticate" in the "Authentication Needed" alert: the signed-in user proves the password again,
 * so the sensitive change can be tried once more. A failure goes to the callback as an error.
 */
public final class ReauthenticateListener implements DialogInterface.OnClickListener, OnCompleteListener {
    public final ProfileManager manager;
    public final TextView passwordView;
    public final AuthCallback callback;

    public ReauthenticateListener(ProfileManager manager, TextView passwordView, AuthCallback callback) {
        this.manager = manager;
        this.passwordView = passwordView;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String email = manager.auth.getCurrentUser().getEmail();
        manager.auth.getCurrentUser().reauthenticate(EmailAuthProvider.getCredential(email, passwordView.getText().toString()))
                .addOnCompleteListener(this);
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful())
            manager.handleAuthError(task.getException(), callback);
    }
}
