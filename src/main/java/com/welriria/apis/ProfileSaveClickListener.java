/*
 * Validates and submits the profile dialog when its save button is clicked, with displayMode
 * choosing the flow: 2 edits an existing profile, 0 signs up a new user and 1 signs in. It first
 * copies the fields into the dialog and trims the display name. In modes 0 and 2 it then checks
 * password match, name length and a word list before disabling the dialog's buttons. Edits and
 * sign-ups that touch the name or email send an availability request through LeaderboardManager,
 * with a ProfileResultCallback stored as its pending callback; the remaining work continues in
 * that callback according to its step.
 */
package com.welriria.apis;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.GregorianCalendar;

import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortApp;
import app.core.SignInCallback;
import model.BinaryData;
import model.Dictionary;

public final class ProfileSaveClickListener implements View.OnClickListener {
	public final DialogShowListener owner;

	public ProfileSaveClickListener(DialogShowListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		final DialogShowListener owner = this.owner;
		ProfileDialogFragment dialog = (ProfileDialogFragment) owner.host;
		final ProfileResultCallback checkCallback;

		// The avatar is encoded as PNG bytes at quality 100, which PNG ignores because it is
		// lossless; with no bitmap the data is an empty byte array.
		BinaryData avatarData;
		if (dialog.avatarBitmap != null) {
			Bitmap bitmap = dialog.avatarBitmap;
			GregorianCalendar calendar = GeoUtils.calendar;

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			byte[] data = output.toByteArray();
			avatarData = new BinaryData(data);
		} else {
			avatarData = new BinaryData(new byte[0]);
		}

		dialog.emailText = dialog.emailField.getText().toString();
		dialog.passwordText = dialog.passwordField.getText().toString();
		String name = dialog.nameField.getText().toString();
		int start = 0;

		// Trim leading and trailing whitespace, stepping by code point
		for (int length = name.length(); start < length; start += Character.charCount(name.codePointAt(start))) {
			if (!Character.isWhitespace(name.codePointAt(start))) {
				break;
			}
		}

		// Example: "  Al " gives start 2 and trimmedEnd 4, so the name becomes "Al". An
		// all-whitespace name leaves trimmedEnd equal to start and gives an empty string.
		int trimmedEnd = start;

		for (int end = name.length(); end > start; end -= Character.charCount(name.codePointBefore(end))) {
			if (!Character.isWhitespace(name.codePointBefore(end))) {
				trimmedEnd = end;

				break;
			}
		}

		dialog.displayName = name.substring(start, trimmedEnd);

		Dictionary profileData = ProfileManager.getInstance().profileData;

		if (dialog.displayMode == 0 || dialog.displayMode == 2) {
			// Sign-up and edit require the repeated password to match; sign-in (mode 1) skips
			// every check in this block.
			if (!dialog.passwordText.equals(dialog.passwordRepeatField.getText().toString())) {
				dialog.passwordRepeatField.requestFocus();
				ResortApp.showWarningAlert(0, "Profile Error", "Mismatched passwords");

				return;
			}

			// length counts UTF-16 chars, so a single supplementary character such as an emoji
			// already counts as two.
			if (dialog.displayName.length() < 2) {
				dialog.nameField.requestFocus();
				ResortApp.showWarningAlert(0, "Profile Error", "Display Name must be at least two characters");

				return;
			}

			LeaderboardManager profanityFilter = LeaderboardManager.getInstance();
			String nameCheck = dialog.displayName;
			String lowercase = nameCheck.toLowerCase();

			// This is a substring match on the lowercased name, so a listed word anywhere inside
			// the name rejects it.
			for (String word : LeaderboardManager.profanityWords) {
				if (lowercase.contains(word)) {
					ResortApp.showWarningAlert(0, "Display Name Unavailable", "Please choose another name.");
					dialog.nameField.requestFocus();

					return;
				}
			}
		}

		// Buttons are disabled only after validation passes, so a failed check leaves the dialog
		// usable.
		GeoUtils.setButtonEnabled(dialog.continueButton, false);
		GeoUtils.setButtonEnabled(dialog.cancelButton, false);

		if (dialog.displayMode == 2) {
			// Only changed, non-empty values go into userData, so an empty field keeps the current
			// value.
			dialog.userData = new Dictionary();

			if (!dialog.emailText.isEmpty() && !dialog.emailText.equals(profileData.getString("email_address"))) {
				// An email that differs only in letter case is written straight into the cached
				// profile and persisted locally, not sent as an update.
				if (dialog.emailText.equalsIgnoreCase(profileData.getString("email_address"))) {
					profileData.put(dialog.emailText, "email_address");

					SharedPreferences prefs = KeyHelper.prefs;

					KeyHelper.putString("RT-ProfileData", profileData.serialize());
				} else {
					dialog.userData.put(dialog.emailText, "email_address");
				}
			}

			if (!dialog.passwordText.isEmpty() && !dialog.passwordText.equals(profileData.getString("password"))) {
				dialog.userData.put(dialog.passwordText, "password");
			}

			if (!dialog.displayName.isEmpty() && !dialog.displayName.equals(profileData.getString("display_name"))) {
				dialog.userData.put(dialog.displayName, "display_name");
			}

			if (dialog.avatarChanged) {
				dialog.userData.put(avatarData, "profile_image");
			}

			// Updates that touch neither the display name nor the email skip the availability
			// check and go straight to updateProfileAttribute.
			if (dialog.userData.map.size() > 0) {
				if (!dialog.userData.map.containsKey("display_name") && !dialog.userData.map.containsKey("email_address")) {
					ProfileResultCallback callback = new ProfileResultCallback(owner, 1);
					ProfileManager.getInstance().updateProfileAttribute(dialog.userData, callback);
				} else {
					LeaderboardManager manager = LeaderboardManager.getInstance();
					String displayName = dialog.userData.getString("display_name");
					String emailAddress = dialog.userData.getString("email_address");
					checkCallback = new ProfileResultCallback(owner, 0);

					if (displayName == null && emailAddress == null) {
						checkCallback.onResult(null, new Exception("Invalid Request"));

						return;
					}

					// The callback is stored on the manager before the request is sent. An
					// unchanged attribute is sent as an empty string, and the step 0 callback
					// reads both exists flags from the result.
					manager.pendingUserCallback = checkCallback;

					if (displayName == null) {
						displayName = "";
					}

					if (emailAddress == null) {
						emailAddress = "";
					}

					try {
						// Both values are URL-encoded as UTF-8; any exception thrown while
						// building or sending the request goes to the callback as an error.
						manager.sendGetRequest("users/check_user_attributes?display_name=" + URLEncoder.encode(displayName, "UTF-8") + "&email_address=" + URLEncoder.encode(emailAddress, "UTF-8"));
					} catch (Exception ex) {
						checkCallback.onResult(Boolean.TRUE, ex);

						return;
					}
				}
			} else {
				// Nothing changed, so the dialog closes without sending any request.
				dialog.dismiss();

				return;
			}
		} else if (dialog.displayMode == 0) {
			// Sign-up stores the avatar directly in the cached profile data rather than in
			// userData.
			profileData.put(avatarData, "profile_image");

			LeaderboardManager manager = LeaderboardManager.getInstance();
			String displayName = dialog.displayName;
			ProfileResultCallback callback = new ProfileResultCallback(owner, 2);

			if (displayName != null) {
				manager.pendingUserCallback = callback;

				try {
					// Only the display name is checked on sign-up; the step 2 callback creates the
					// account when the name is free.
					manager.sendGetRequest("users/check_display_name?display_name=" + URLEncoder.encode(displayName, "UTF-8"));
				} catch (Exception ex) {
					callback.onResult(Boolean.TRUE, ex);

					return;
				}
			} else {
				manager.getClass();
				callback.onResult(null, new Exception("Invalid Display Name"));

				return;
			}
		} else if (dialog.displayMode == 1) {
			ProfileManager profileManager = ProfileManager.getInstance();
			String emailAddress = dialog.emailText;
			String password = dialog.passwordText;
			ProfileResultCallback callback = new ProfileResultCallback(owner, 3);

			// Sign-in goes straight to the auth service, and SignInCallback reports to the step 3
			// callback.
			profileManager.auth.signInWithEmailAndPassword(emailAddress, password).addOnCompleteListener(new SignInCallback(profileManager, emailAddress, password, callback));
		}
	}
}
