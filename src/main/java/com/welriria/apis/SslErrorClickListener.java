/*
 * The action is fixed per instance: 0 proceeds and any other value cancels. The which argument is
 * ignored, so each button needs its own instance.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

// Proceeds or cancels the pending SSL error depending on the chosen action.
public final class SslErrorClickListener implements DialogInterface.OnClickListener
{
	public final int action;
	public final SslErrorHandler handler;
	
	public SslErrorClickListener(final SslErrorHandler handler, final int action)
	{
		this.action = action;
		this.handler = handler;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		switch (this.action)
		{
			case 0:
				this.handler.proceed();
				break;
			default:
				this.handler.cancel();
		}
	}
}
