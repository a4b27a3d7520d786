/*
 * Row holder for a list row built around an image, where only the image responds to taps and to
 * enabling.
 */
package com.welriria.apis;

import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

public abstract class ImageRowHolder extends ListRowHolder {
    public final ImageView imageView;
    public final TextView labelView;

    public ImageRowHolder(TableFragment tableFragment) {
        super(tableFragment, tableFragment.vInflater.inflate(R.layout.listrow_default_image, tableFragment.recyclerView, false));
        this.imageView = (ImageView) this.itemView.findViewById(R.id.cellImage);
        this.labelView = (TextView) this.itemView.findViewById(R.id.textLabel);
        // This clears the row-wide listener the base constructor set, so taps reach onClick only
        // through the image.
        this.itemView.setOnClickListener(null);
        this.imageView.setOnClickListener(this);
    }

    @Override
    public final void setRowEnabled(boolean enabled) {
        this.imageView.setEnabled(enabled);
    }
}
