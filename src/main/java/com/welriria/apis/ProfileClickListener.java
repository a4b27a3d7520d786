/*
 * Handles three profile dialog buttons by kind: 0 picks, changes or removes the avatar image, 1
 * asks for a password-reset mail to the entered address, and any other kind shows the resort
 * privacy HTML in a popup. Each action reads its input from the owning ProfileDialogFragment and
 * shows its UI through that owner's host.
 */
package com.welriria.apis;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welriria.FALLSCREEK.R;

import app.core.ProfileManager;
import app.core.ResortApp;
import tasks.PasswordResetMailListener;

public final class ProfileClickListener implements View.OnClickListener {

    public final ProfileDialogFragment owner;
    public final int kind;

    public ProfileClickListener(ProfileDialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
        case 0: {

            // With no avatar yet, the click goes straight to the system image picker. Request code
            // 1 lets the fragment's result handler recognise the pick.
            if (owner.avatarBitmap == null) {
                // select a new image
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                owner.startActivityForResult(intent, 1); // returns to onActivityResult

            } else {
                // remove or change the image
                final String[] items = new String[] {
                        "Change Image",
                        "Remove Image"
                };
                final AlertDialog.Builder builder = new AlertDialog.Builder(owner.host, R.style.DialogTheme);
                // The Change and Remove choices are routed to DialogClickHandler with kind 4,
                // which receives this listener as its source.
                final DialogClickHandler handler = new DialogClickHandler(this, 4);
                builder.setItems(items, handler);
                owner.host.showDialog(builder.create(), "ImageAlert", true, false);
            }

        } break;
        case 1: {

            final ProfileManager manager = ProfileManager.getInstance();
            final String email = owner.emailField.getText().toString();
            // An empty field shows a warning instead of calling the auth service. A
            // whitespace-only address is not caught here.
            if (email.isEmpty())
                ResortApp.showWarningAlert(0, "Password Reset", "You must provide an email address");
            else
                manager.auth.sendPasswordResetEmail(email).addOnCompleteListener(new PasswordResetMailListener(manager, email, 28, false));

        } break;
        default: {

            WebViewController webvc = WebViewController.newInstanceWithString(ResortApp.resortManager.getPrivacyHtml(), "Privacy");
            owner.host.showPopup(webvc, "privacyPopup");
        }
        }
    }
}
