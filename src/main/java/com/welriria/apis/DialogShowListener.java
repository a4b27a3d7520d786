/*
 * Sets up an AlertDialog's buttons when the dialog appears, choosing one of five setups by kind.
 * Each setup casts the host to one fragment type, so a host that doesn't match its kind throws
 * ClassCastException. The buttons are fetched here because AlertDialog creates them only once
 * shown, and getButton returns null before then. Several kinds start the positive button disabled
 * and pass it to a text watcher on the host's input field, so that watcher can change the button
 * as the user types.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import app.core.GeoUtils;

/**
 * Wires dialog buttons once the dialog is shown.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Fragment host;

    public DialogShowListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.host = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.kind) {
            // Setting the button's own click listener replaces AlertDialog's handler, so pressing
            // it no longer closes the dialog by itself.
            case 0:
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(this, 1));
                return;
            case 1:
                Button button = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                GeoUtils.setButtonEnabled(button, false);
                ((GroupListController) this.host).groupNameField.addTextChangedListener(new FieldTextWatcher(this, button, 0));
                return;
            case 2:
                Button addButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                GroupMembersFragment groupMembersFragment = (GroupMembersFragment) this.host;
                // The add button starts enabled only if the email field already holds text, for
                // example a prefilled address.
                GeoUtils.setButtonEnabled(addButton, groupMembersFragment.emailField.getText().length() > 0);
                groupMembersFragment.emailField.addTextChangedListener(new FieldWatcher(addButton, 0));
                return;
            case 3:
                ProfileDialogFragment profileDialogFragment = (ProfileDialogFragment) this.host;
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                profileDialogFragment.continueButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                profileDialogFragment.cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                ProfileDialogFragment.updateSubmitButton(profileDialogFragment, profileDialogFragment.continueButton);
                // One watcher instance serves all four profile fields and is kept on the fragment
                // as fieldWatcher.
                FieldWatcher watcher = new FieldWatcher(this, 3);
                profileDialogFragment.fieldWatcher = watcher;
                profileDialogFragment.emailField.addTextChangedListener(watcher);
                profileDialogFragment.passwordField.addTextChangedListener(profileDialogFragment.fieldWatcher);
                profileDialogFragment.passwordRepeatField.addTextChangedListener(profileDialogFragment.fieldWatcher);
                profileDialogFragment.nameField.addTextChangedListener(profileDialogFragment.fieldWatcher);
                // Continue presses go to ProfileSaveClickListener instead of closing the dialog.
                profileDialogFragment.continueButton.setOnClickListener(new ProfileSaveClickListener(this));
                return;
            default:
                Button submitButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                GeoUtils.setButtonEnabled(submitButton, false);
                ((TicketCodeDialogFragment) this.host).ticketCodeField.addTextChangedListener(new FieldTextWatcher(this, submitButton, 1));
                return;
        }
    }
}
