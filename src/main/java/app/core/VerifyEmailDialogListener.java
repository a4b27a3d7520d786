/*
 * Click handler for the ProfileManager email verification dialog. Every kind clears setupDialog.
 * Kind 0 also resends the verification email to the current user, reporting through an
 * AuthResultCallback that wraps this listener.
 */
package app.core;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseUser;

public final class VerifyEmailDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ProfileManager profileManager;

    public VerifyEmailDialogListener(ProfileManager manager, int kind) {
        this.kind = kind;
        this.profileManager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                profileManager.setupDialog = null;
                FirebaseUser currentUser = profileManager.auth.getCurrentUser();
                AuthResultCallback resultHandler = new AuthResultCallback(this, 8);
                // The same FirebaseUser that sends the email is passed to the completion listener.
                currentUser.sendEmailVerification().addOnCompleteListener(new com.google.firebase.messaging.o_2(profileManager, currentUser, resultHandler, 13));
                return;
            case 1:
                profileManager.setupDialog = null;
                return;
            default:
                profileManager.setupDialog = null;
                return;
        }
    }
}
