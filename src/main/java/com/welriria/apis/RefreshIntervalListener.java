/*
 * Saves the interval picked in the refresh time picker as milliseconds under the controller's
 * active refresh key, then updates the controller's title for that key.
 */
package com.welriria.apis;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.core.KeyHelper;

public final class RefreshIntervalListener implements TimePickerDialog.OnTimeSetListener
{
	public final InfoViewController controller;
	
	public RefreshIntervalListener(final InfoViewController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute)
	{
		// round minutes to the nearest multiple of five
		final int rounded = ((minute + 2) / 5) * 5;
		// The minute is rounded to the nearest five (7 gives 5, 8 gives 10, 58 gives 60) and the
		// total is stored in milliseconds. For example, 1 hour 15 minutes becomes (60+15)*60*1000
		// = 4,500,000. The value comes first in putInt and the key second.
		KeyHelper.putInt((hourOfDay * 60 + rounded) * 60 * 1000, InfoViewController.getActiveRefreshKey(this.controller));
		InfoViewController.applyTitleForKey(this.controller, InfoViewController.getActiveRefreshKey(this.controller));
	}
}
