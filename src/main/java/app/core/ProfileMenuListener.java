/*
 * Handles clicks in the profile dialogs: kind 0 interprets the menu position, and any other kind
 * goes straight to the account-deletion dialog. Deletion has two paths: with a linked secondary
 * account, a warning comes first, whose Continue button is a new listener of kind 1; that listener
 * lands in the default branch, so both paths end in ProfileManager.showDeleteDialog.
 */
package app.core;

import android.content.DialogInterface;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.ProfileDialogFragment;

import androidx.appcompat.app.AlertDialog;

import com.welriria.apis.DialogButtonListener;
import app.main.MainActivity;

// kind 0 handles the profile menu choice, other kinds confirm deleting a linked account.
public final class ProfileMenuListener implements DialogInterface.OnClickListener {
    public final ProfileManager profileManager;
    public final MainActivity activity;
    /**
     * Zero marks the menu listener; every non-zero value behaves the same.
     */
    public final int kind;

    public ProfileMenuListener(ProfileManager manager, MainActivity activity, int kind) {
        this.kind = kind;
        this.profileManager = manager;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (kind) {
            case 0:
                ProfileManager manager = this.profileManager;
                MainActivity host = this.activity;
                // The position in the menu: 0 opens the profile editor, 1 asks to confirm
                // sign-out, and 2 starts account deletion.
                if (id == 0) {
                    host.showDialogFragment(ProfileDialogFragment.newInstance(true), "profileDialog");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(host, R.style.DialogTheme);
                    if (id == 1) {
                        AlertDialog.Builder titled = builder.setTitle(ProfileManager.fullMenuOptions[1]);
                        // With the leaderboard enabled, the sign-out warning uses a different
                        // message string.
                        String string = host.getString(ResortApp.leaderboardEnabled ? R.string.profileSignOutLeader : R.string.profileSignOut);
                        titled.setMessage(string);
                        titled.setIcon(R.drawable.ic_dialog_alert);
                        titled.setPositiveButton("Sign Out", new AccountDialogListener(manager, 1));
                        titled.setNegativeButton("Cancel", new DialogButtonListener(3));
                        host.showDialog(builder.create(), "ProfileActionAlert", false, false);
                    } else if (id == 2) {
                        // A non-null "external_id_2" on the current leaderboard user means a
                        // second account is linked, so the user is warned first that deleting
                        // removes both.
                        if (LeaderboardManager.getInstance().currentUserInfo.getString("external_id_2") != null) {
                            AlertDialog.Builder titled = builder.setTitle("Linked Account");
                            titled.setMessage("A secondary account is linked to this one. Deleting this account will also delete the other.");
                            titled.setIcon(R.drawable.ic_dialog_alert);
                            titled.setPositiveButton("Continue", new ProfileMenuListener(manager, host, 1));
                            titled.setNegativeButton("Cancel", new DialogButtonListener(3));
                            host.showDialog(builder.create(), "ProfileActionAlert", false, false);
                        } else {
                            manager.showDeleteDialog(host);
                        }
                    }
                }
                return;
            // Reached from the "Continue" button built at the linked-account warning above.
            default:
                this.profileManager.showDeleteDialog(this.activity);
                return;
        }
    }
}
