/*
 * Tracks ResortApp.networkAvailable from connectivity callbacks and posts a task to the host
 * activity when the network returns.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback
{
	@Override
	public final void onAvailable ( Network network )
	{
		// The task is posted only on a change from unavailable to available while a host activity
		// exists, so repeated onAvailable calls post nothing more.
		if ( !ResortApp.networkAvailable && ( ResortApp.hostActivity != null ) ) ResortApp.hostActivity.runOnUiThread ( new PostedTask ( 3 ) );
		ResortApp.networkAvailable = true;
	}
	
	@Override
	public final void onLost ( Network network )
	{
		ResortApp.networkAvailable = false;
	}
}
