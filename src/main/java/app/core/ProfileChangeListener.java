/*
 * Handles the result of one auth task for a profile change; action picks the change: 0 is display
 * name, 1 is password, and any other value is email address. On success each branch updates
 * profileManager.profileData or pending state, writes it through KeyHelper, and continues the
 * chain, either through LeaderboardManager or by handing the remaining pending fields in profile
 * to updateProfileAttribute. On failure every branch passes the task's exception and callback to
 * profileManager.handleAuthError.
 */
package app.core;

import callbacks.AuthCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welriria.FALLSCREEK.R;
import model.Dictionary;

public final class ProfileChangeListener implements OnCompleteListener
{
	/**
	 * Selects the switch branch in onComplete: 0 and 1 have their own cases and every other value
	 * takes the email path.
	 */
	public final int action;
	public final ProfileManager profileManager;
	/**
	 * The new display name for action 0 or the new email address for the default branch; action 1
	 * does not read it.
	 */
	public final String value;
	/**
	 * Pending profile changes; the password and email branches remove their own key from it before
	 * passing it on.
	 */
	public final Dictionary profile;
	public final AuthCallback callback;
	
	public ProfileChangeListener ( ProfileManager profileManager, String value, Dictionary profile, AuthCallback callback, int action )
	{
		this.action = action;
		this.profileManager = profileManager;
		this.value = value;
		this.profile = profile;
		this.callback = callback;
	}
	
	@Override
	public final void onComplete ( Task task )
	{
		switch ( action )
		{
			case 0:
			{
				final Dictionary profileData = profileManager.profileData;
				if ( task.isSuccessful() )
				{
					// The new name goes into profileData before serializing, so both the saved
					// copy and the leaderboard update carry it.
					profileData.put ( value, "display_name" );
					KeyHelper.putString ( "RT-ProfileData", profileData.serialize() );
					LeaderboardManager.getInstance().updateProfile ( profileData, new ProfileFieldCallback ( profileManager, profile, callback, 1 ) );
				}
				else profileManager.handleAuthError ( task.getException(), callback );
				break;
			}
				
			case 1:
			{
				final Dictionary profileData = profileManager.profileData;
				if ( task.isSuccessful() )
				{
					// Removing the password before serialize keeps it out of what is written under
					// "RT-ProfileData".
					profileData.remove ( "password" );
					KeyHelper.putString ( "RT-ProfileData", profileData.serialize() );
					// The password was just applied, so it is dropped from the pending changes
					// before updateProfileAttribute runs.
					profile.remove ( "password" );
					profileManager.updateProfileAttribute ( profile, callback );
				}
				else profileManager.handleAuthError ( task.getException(), callback );
				break;
			}
			
			default:
			{
				final Dictionary profileData = profileManager.profileData;
				if ( task.isSuccessful() )
				{
					String message;
					
					// With verification on, profileData keeps its current address and the new one
					// is kept separately under "RT-ProfileNewEmail"; with it off, profileData
					// takes the new address at once and the profile-updated action is broadcast.
					if ( ResortApp.configDictionary.getBoolean ( "verifiesEmailAddress" ) )
					{
						KeyHelper.putString ( "RT-ProfileNewEmail", value );
						message = "Respond on this device to the email message to complete the change of address.";
					}
					else
					{
						profileData.put ( value, "email_address" );
						
						KeyHelper.putString ( "RT-ProfileData", profileData.serialize() );
						ResortApp.broadcastAction ( ProfileManager.profileUpdatedAction );
						message = "Your email will be changed after you respond to the confirmation email.\n\nYou must then sign out and sign in again with your new credentials.";
					}
					
					// The email key is dropped from the pending changes so updateProfileAttribute
					// does not act on it again.
					profile.remove ( "email_address" );
					profileManager.updateProfileAttribute ( profile, callback );

					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder ( ResortApp.hostActivity, R.style.DialogTheme );
					// The title shows the signed-in user's address as getCurrentUser reports it
					// when this runs.
					androidx.appcompat.app.AlertDialog.Builder titledBuilder = builder.setTitle ( "Confirmation Email Sent To " + profileManager.auth.getCurrentUser().getEmail() );
					titledBuilder.setMessage ( message );
					titledBuilder.setPositiveButton ( "OK", new VerifyEmailDialogListener ( profileManager, 2 ) );
					// The built dialog is kept on profileManager.setupDialog before it is shown.
					profileManager.setupDialog = builder.create();
					ResortApp.hostActivity.showDialog ( profileManager.setupDialog, "Profile Callback", false, true );
				}
				else profileManager.handleAuthError ( task.getException(), callback );
				break;
			}
		}
	}
}
