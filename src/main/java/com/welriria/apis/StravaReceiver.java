/*
 * Reacts to Strava broadcasts, with requestType choosing which ones. Type 0 shows an error alert
 * for the error action and a connected notice for the authorized action. Any other type reports
 * errors only. The error broadcast must carry the Exception as a Serializable extra under
 * "noteTag".
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.ResortApp;
import app.core.StravaManager;

// Receiver for Strava authorization actions.  If authorized, show information alert.
public final class StravaReceiver extends BroadcastReceiver
{
	public final int requestType;
	
	public StravaReceiver(final int requestType)
	{
		super();
		this.requestType = requestType;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent)
	{
		switch (this.requestType)
		{
			case 0:
				if (StravaManager.stravaErrorAction.equals(intent.getAction()))
					ResortApp.showErrorAlert((Exception) intent.getSerializableExtra("noteTag"));
				else if (StravaManager.stravaAuthorizedAction.equals(intent.getAction()))
					ResortApp.showWarningAlert(0, "Connected with Strava", "After you have finished each day's activity, go to the Tracking Detail screen to post the activity to Strava.");
				
				break;
			// Other request types ignore the authorized action.
			default:
				if (StravaManager.stravaErrorAction.equals(intent.getAction()))
					ResortApp.showErrorAlert((Exception) intent.getSerializableExtra("noteTag"));
		}
	}
}
