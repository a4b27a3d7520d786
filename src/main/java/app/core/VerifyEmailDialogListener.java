package app.core;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseUser;

public final class VerifyEmailDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ProfileManager session;

    public VerifyEmailDialogListener(ProfileManager manager, int kind) {
        this.kind = kind;
        this.session = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                session.setupDialog = null;
                FirebaseUser currentUser = session.auth.getCurrentUser();
                AuthResultCallback resultHandler = new AuthResultCallback(this, 8);
                currentUser.sendEmailVerification().addOnCompleteListener(new com.google.firebase.messaging.o_2(session, currentUser, resultHandler, 13));
                return;
            case 1:
                session.setupDialog = null;
                return;
            default:
                session.setupDialog = null;
                return;
        }
    }
}
