package app.core;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseUser;

import callbacks.LoggingCallback;

/**
 * Buttons of the account alerts. Kind 0 ("Later" on Complete Account Setup) puts the setup alert
 * aside; kind 1 ("Sign Out") signs out of the account and the leaderboard; kind 2 ("Delete Account")
 * deletes the account, then its leaderboard record.
 */
public final class AccountDialogListener implements DialogInterface.OnClickListener {
    public final ProfileManager manager;
    public final int kind;

    public AccountDialogListener(ProfileManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                manager.setupDialog = null;
                break;
            case 1:
                manager.auth.signOut();
                LeaderboardManager.getInstance().clearSession();
                break;
            default: {
                FirebaseUser user = manager.auth.getCurrentUser();
                user.delete().addOnCompleteListener(new com.google.firebase.messaging.o_2(manager, user.getUid(), new LoggingCallback(27), 11));
            }
        }
    }
}
