package app.core;

import android.content.SharedPreferences;

import callbacks.AuthCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welriria.FALLSCREEK.R;
import model.Dictionary;

/**
 * Completion handler for a single profile change. An action of 0 means display name, 1 means
 * password, and any other value means email address.
 */
public final class ProfileChangeListener implements OnCompleteListener
{
	public final int action;
	public final ProfileManager editor;
	public final String value;
	public final Dictionary profile;
	public final AuthCallback callback;
	
	public ProfileChangeListener ( ProfileManager editor, String value, Dictionary profile, AuthCallback callback, int action )
	{
		this.action = action;
		this.editor = editor;
		this.value = value;
		this.profile = profile;
		this.callback = callback;
	}
	
	@Override
	public final void onComplete ( Task task )
	{
		// In every branch a failed task goes to handleAuthError with the same callback, and the
		// cached profile is left unchanged.
		switch ( action )
		{
			case 0:
			{
				final Dictionary profileData = editor.profileData;
				if ( task.isSuccessful() )
				{
					profileData.put ( value, "display_name" );
					SharedPreferences prefs = KeyHelper.prefs;
					// The cached copy under RT-ProfileData is rewritten only after the task
					// succeeded.
					KeyHelper.putString ( "RT-ProfileData", profileData.serialize() );
					LeaderboardManager.getInstance().updateProfile ( profileData, new ProfileFieldCallback ( editor, profile, callback, 1 ) );
				}
				else editor.handleAuthError ( task.getException(), callback );
				break;
			}
				
			case 1:
			{
				final Dictionary profileData = editor.profileData;
				if ( task.isSuccessful() )
				{
					profileData.remove ( "password" );
					SharedPreferences prefs = KeyHelper.prefs;
					KeyHelper.putString ( "RT-ProfileData", profileData.serialize() );
					// The password was just applied, so it is dropped from the pending changes
					// before updateProfileAttribute runs.
					profile.remove ( "password" );
					editor.updateProfileAttribute ( profile, callback );
				}
				else editor.handleAuthError ( task.getException(), callback );
				break;
			}
			
			default:
			{
				final Dictionary profileData = editor.profileData;
				if ( task.isSuccessful() )
				{
					String message;
					
					// With verification on, the new address is only parked under
					// RT-ProfileNewEmail, and the cached profile keeps the old address.
					if ( ResortApp.configDictionary.getBoolean ( "verifiesEmailAddress" ) )
					{
						KeyHelper.putString ( "RT-ProfileNewEmail", value );
						message = "Respond on this device to the email message to complete the change of address.";
					}
					else
					{
						profileData.put ( value, "email_address" );
						SharedPreferences prefs = KeyHelper.prefs;
						
						KeyHelper.putString ( "RT-ProfileData", profileData.serialize() );
						ResortApp.broadcastAction ( ProfileManager.profileUpdatedAction );
						message = "Your email will be changed after you respond to the confirmation email.\n\nYou must then sign out and sign in again with your new credentials.";
					}
					
					profile.remove ( "email_address" );
					editor.updateProfileAttribute ( profile, callback );

					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder ( ResortApp.hostActivity, R.style.DialogTheme );
					// This requires a signed-in user: getEmail on a null current user throws.
					androidx.appcompat.app.AlertDialog.Builder titledBuilder = builder.setTitle ( "Confirmation Email Sent To " + editor.auth.getCurrentUser().getEmail() );
					titledBuilder.setMessage ( message );
					titledBuilder.setPositiveButton ( "OK", new VerifyEmailDialogListener ( editor, 2 ) );
					editor.setupDialog = builder.create();
					ResortApp.hostActivity.showDialog ( editor.setupDialog, "Profile Callback", false, true );
				}
				else editor.handleAuthError ( task.getException(), callback );
				break;
			}
		}
	}
}
