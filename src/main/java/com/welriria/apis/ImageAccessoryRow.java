/*
 * Base row holder for the simple layout. It looks up the label, the leading image and the
 * accessory image once at construction, so subclasses can fill them when binding.
 */
package com.welriria.apis;

import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

public abstract class ImageAccessoryRow extends ListRowHolder
{
	public final ImageView image;
	public final ImageView accessory;
	public final TextView label;
	
	public ImageAccessoryRow(final TableFragment adapter)
	{
		super(adapter, adapter.vInflater.inflate(R.layout.listrow_default_simple, adapter.recyclerView, false));
		this.label = (TextView) this.itemView.findViewById(R.id.textLabel);
		this.image = (ImageView) this.itemView.findViewById(R.id.cellImage);
		this.accessory = (ImageView) this.itemView.findViewById(R.id.cellImageAccessory);
	}
}
