/*
 * Holds an item view for a RecyclerView; its three view fields stay null until other code assigns
 * them.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
    }
}
