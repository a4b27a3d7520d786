/*
 * Handles the result of a queued request, with mode choosing the behaviour. In mode 0 it logs HTTP
 * errors and drops exceptions and bodies. In mode 1 it loads the body as the app configuration.
 * Any mode other than 0 clears ResortApp.configCall on an HTTP error or exception, and mode 1 also
 * clears it after loading.
 */
package com.welriria.apis;

import android.util.Log;

import network.ResponseCallback;
import app.core.ResortApp;

public final class AccessEmailCallback extends ResponseCallback
{
	public final int mode;
	
	public AccessEmailCallback(final int mode)
	{
		super(16);
		this.mode = mode;
	}
	
	@Override
	public final void onHttpError(final int responseCode)
	{
		switch (this.mode)
		{
			case 0:
				Log.e("AccessViewController", String.format("HTTP error: status %d", responseCode));
				break;
			default:
				ResortApp.configCall = null;
		}
	}
	
	@Override
	public final void onException(final Exception e)
	{
		switch (this.mode)
		{
			case 0:
				this.ignoreError(e);
				break;
			default:
				ResortApp.configCall = null;
		}
	}
	
	private void ignoreError(final Exception e)
	{
	}
	
	@Override
	public void onBody(final Object object)
	{
		switch (this.mode)
		{
			case 1:
				// The body is cast to String, so in mode 1 the wrapper must deliver text.
				ResortApp.loadConfiguration((String)object);
				ResortApp.configCall = null;
				break;
			default:
		}
	}
}
