/*
 * Receives the results of profile operations started by the profile dialog, with step choosing how
 * each result is handled. Step 0 handles the availability check for an edited display name or
 * email; when neither is taken, it submits the update with a step 5 callback. Step 2 handles the
 * display-name check for a new account; when the name is free, it creates the account with a step
 * 4 callback. Every other step, and every error, ends in ProfileDialogFragment.handleSignInResult
 * with the dialog reached through owner.host.
 */
package com.welriria.apis;

import callbacks.AuthCallback;
import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.ProfileManager;
import app.core.ProfileUpdateListener;
import model.Dictionary;

public final class ProfileResultCallback implements AuthCallback {
	public final int step;
	public final DialogShowListener owner;

	public ProfileResultCallback(DialogShowListener owner, int step) {
		this.step = step;
		this.owner = owner;
	}

	@Override
	public void onResult(Object result, Exception e) {
		switch (this.step) {
		case 0:
			DialogShowListener _owner = this.owner;
			ProfileDialogFragment dialog = (ProfileDialogFragment) _owner.host;

			if (e == null) {
				if (result != null) {
					Dictionary checkResult = (Dictionary) result;
					boolean isDisplayNameUsed = checkResult.getBoolean("display_name_exists");
					boolean isEmailUsed = checkResult.getBoolean("email_address_exists");

					// A taken name blocks the save only when userData holds a display_name,
					// meaning the user changed it. The name is checked before the email, so when
					// both are taken only the name error shows.
					if (dialog.userData.getString("display_name") != null && isDisplayNameUsed) {
						ProfileDialogFragment.handleSignInResult(dialog, GeoUtils.makeError("Display Name In Use", "Please choose another name"));
					} else if (dialog.userData.getString("email_address") != null && isEmailUsed) {
						ProfileDialogFragment.handleSignInResult(dialog, GeoUtils.makeError("Email Address In Use", "Please choose another"));
					} else {
						ProfileManager.getInstance().updateProfileAttribute(dialog.userData, new ProfileResultCallback(_owner, 5));
					}
				}
			} else {
				ProfileDialogFragment.handleSignInResult(dialog, e);
			}
			return;
		// Steps 1, 3, 4 and 5 only pass the error, which may be null, on to the dialog.
		case 1:
			ProfileDialogFragment.handleSignInResult((ProfileDialogFragment) this.owner.host, e);

			return;
		case 2:
			_owner = this.owner;
			dialog = (ProfileDialogFragment) _owner.host;

			if (e == null) {
				// The check result is a Boolean that is true when the display name is taken.
				boolean isTaken = (Boolean) result;

				if (!isTaken) {
					ProfileManager _profileManager = ProfileManager.getInstance();
					String _email = dialog.emailText;
					String _password = dialog.passwordText;
					String _displayName = dialog.displayName;
					ProfileResultCallback _callback = new ProfileResultCallback(_owner, 4);

					_profileManager.getClass();

					// The flag is set before the account request starts, so it stays stored even
					// if creation later fails.
					KeyHelper.setBoolean("RT-ProfileNeedsVerification", true);
					// The display name and credentials go to ProfileUpdateListener, which reports
					// back through the step 4 callback.
					_profileManager.auth.createUserWithEmailAndPassword(_email, _password).addOnCompleteListener(new ProfileUpdateListener(_profileManager, _displayName, _email, _password, _callback, 0));
				} else {
					ProfileDialogFragment.handleSignInResult(dialog, GeoUtils.makeError("Display Name In Use", "Please choose another name"));
				}
			} else {
				ProfileDialogFragment.handleSignInResult(dialog, e);
			}

			return;
		case 3:
			ProfileDialogFragment.handleSignInResult((ProfileDialogFragment) this.owner.host, e);

			return;
		case 4:
			ProfileDialogFragment.handleSignInResult((ProfileDialogFragment) this.owner.host, e);

			return;
		default:
			ProfileDialogFragment.handleSignInResult((ProfileDialogFragment) this.owner.host, e);

			return;
		}
	}
}
