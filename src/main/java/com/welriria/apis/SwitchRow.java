/*
 * Base row holder for the switch layout. It registers itself as the toggle's change listener, so
 * subclasses supply onCheckedChanged. It also marks the row itself disabled at construction.
 */
package com.welriria.apis;

import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welriria.FALLSCREEK.R;

public abstract class SwitchRow extends ListRowHolder implements CompoundButton.OnCheckedChangeListener
{
	public final TextView label;
	public final SwitchCompat toggle;
	
	public SwitchRow(final TableFragment adapter)
	{
		super(adapter, adapter.vInflater.inflate(R.layout.listrow_switch, adapter.recyclerView, false));
		this.label = this.itemView.findViewById(R.id.switchText);
		this.toggle = this.itemView.findViewById(R.id.switchButton);
		this.toggle.setOnCheckedChangeListener(this);
		this.setRowEnabled(false);
	}
}
