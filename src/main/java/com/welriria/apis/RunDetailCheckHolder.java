/*
 * Bare holder pairing a row's title TextView with its CheckBox.
 */
package com.welriria.apis;

import android.widget.CheckBox;
import android.widget.TextView;

public final class RunDetailCheckHolder
{
	public TextView title;
	public CheckBox checkBox;
}
