/*
 * Base row holder for section headers in a TableFragment list. It inflates a given header layout,
 * looks up the title, subtitle, images, carat button and top line, and fills them from a
 * Dictionary in bindHeader. A tap first goes through the base row click handling. When collapsible
 * is set, the tap also flips the section's entry in the owner's collapsibleSections array and
 * reloads that section.
 */
package com.welriria.apis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import java.util.HashMap;

import model.Dictionary;
import app.core.ResortApp;
import app.core.GeoUtils;

public abstract class HeaderRowHolder extends ListRowHolder {
    public boolean collapsible;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView buttonView;
    public final ImageView imageView;
    public final ImageView imageView1;
    public final ImageView lineView;

    public HeaderRowHolder(TableFragment tableFragment, int layoutId) {
        // The row is inflated against the recycler view to get its layout params but is not
        // attached, because RecyclerView attaches it itself.
        super(tableFragment, tableFragment.vInflater.inflate(layoutId, tableFragment.recyclerView, false));
        this.titleView = (TextView)this.itemView.findViewById(R.id.headerTitle);
        this.subtitleView = (TextView)this.itemView.findViewById(R.id.headerSubtitle);
        this.buttonView = (ImageView)this.itemView.findViewById(R.id.headerButton);
        this.imageView = (ImageView)this.itemView.findViewById(R.id.headerImage);
        this.imageView1 = (ImageView)this.itemView.findViewById(R.id.headerImage1);
        this.lineView = (ImageView)this.itemView.findViewById(R.id.topLine);
        // Apart from the title, which bindHeader uses unchecked, each looked-up view may be absent
        // from a layout, so each is null-checked before use.
        if (this.buttonView != null) {
            this.buttonView.setImageResource(R.drawable.carat);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (this.collapsible) {
            IndexPath indexPath = this.findCurrentRow();
            if (indexPath != null) {
                // toggles the collapsed state of the tapped section
                boolean[] collapsibleSections = this.owner.collapsibleSections;
                int section = indexPath.section;
                // XOR with true flips the flag, so false becomes true, before the section is
                // reloaded to show the new state.
                collapsibleSections[section] ^= true;
                this.owner.reloadSection(section);
            }
        }
    }

    public final void bindHeader(Dictionary dictionary) {
        HashMap values = dictionary.map;
        this.titleView.setText(dictionary.getString("title"));
        if (this.lineView != null && values.containsKey("lineHeight")) {
            ViewGroup.LayoutParams layoutParams = this.lineView.getLayoutParams();
            // The height is in density-independent units rounded to the nearest pixel: lineHeight
            // 0.75 at density 3 gives (int)(0.5 + 2.25) = 2.
            layoutParams.height = (int)(0.5f + dictionary.getFloat("lineHeight") * ResortApp.density);
            this.lineView.setLayoutParams(layoutParams);
        }
        if (this.subtitleView != null) {
            this.subtitleView.setText(dictionary.getString("subtitle"));
        }
        if (this.imageView != null) {
            this.imageView.setImageDrawable(ResortApp.getDrawableByName(dictionary.getString("image")));
        }
        if (this.imageView1 != null) {
            this.imageView1.setImageDrawable(ResortApp.getDrawableByName(dictionary.getString("image1")));
        }
        // Colors are set only when their key is present, so a recycled holder keeps any color from
        // an earlier bind when the key is missing.
        if (values.containsKey("backgroundColor")) {
            int color = GeoUtils.parseColor(dictionary.getString("backgroundColor"));
            this.itemView.setBackgroundColor(color);
        }
        if (values.containsKey("tintColor")) {
            int color = GeoUtils.parseColor(dictionary.getString("tintColor"));
            this.titleView.setTextColor(color);
            if (this.subtitleView != null) {
                this.subtitleView.setTextColor(color);
            }
            if (this.buttonView != null) {
                this.buttonView.setColorFilter(color);
            }
        }
    }
}
