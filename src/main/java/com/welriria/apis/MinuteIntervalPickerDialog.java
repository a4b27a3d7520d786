/*
 * Shows a 24-hour time picker titled after refreshLabel and turns each minute change into a step
 * of five. minute holds the last value the dialog set. inProgress blocks the onTimeChanged call
 * that its own setMinute call triggers. The title is set again on every change.
 */
package com.welriria.apis;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

// Picker dialog modified to allow hours and minutes in five-minute intervals (0, 5, 10, ... 55)
public final class MinuteIntervalPickerDialog extends TimePickerDialog
{
	public final String title;
	public int minute;
	public boolean inProgress = false;
	
	public MinuteIntervalPickerDialog(final Context context, final OnTimeSetListener listener, final int hours, final int minute, final CharSequence refreshLabel)
	{
		super(context, listener, hours, minute, true);
		this.minute = minute;
		this.title = String.format("%s Refresh Interval", refreshLabel);
		this.setCanceledOnTouchOutside(true);
		this.setTitle(this.title);
	}
	
	@Override
	public final void onTimeChanged(final TimePicker timePicker, final int currentHour, final int currentMinute)
	{
		super.onTimeChanged(timePicker, currentHour, currentMinute);
		this.setTitle(this.title);
		if (! this.inProgress)
		{
			// A drop, or a wrap to 59, steps back five, and any rise steps forward five. For
			// example, 10→9 gives 5, and 0→59 gives -5, which becomes 55.
			if (currentMinute < this.minute || currentMinute == 59)
				this.minute -= 5;
			else if (currentMinute > this.minute)
				this.minute += 5;
			if (this.minute < 0)
				this.minute += 60;
			this.minute %= 60;
			// When the hour is 0, a minute of 0 is raised to 5, so 0:00 cannot be reached through
			// the minute spinner.
			if (this.minute == 0 && currentHour == 0)
				this.minute = 5;
			this.inProgress = true;
			timePicker.setMinute(this.minute);
			this.inProgress = false;
		}
	}
}
