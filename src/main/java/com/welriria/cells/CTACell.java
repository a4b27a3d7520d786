/*
 * Shows a call-to-action cell with a background image. When the dictionary has overlayTitle, the
 * title is drawn over that image in place of the inherited title.
 */
package com.welriria.cells;

import android.content.Context;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import app.core.GeoUtils;

import model.Dictionary;

public class CTACell extends BaseCell {

    TextView overlayTitle;

    @Override
    public TextView setTitle() {

        // The text is shortName, or else the fragmentTitle of the page the host activity finds for
        // this dictionary; with no page it is set to null.
        if (dictionary.has("overlayTitle")) {
            String title = dictionary.getString("shortName");
            if (title != null)
                overlayTitle.setText(title);
            else {
                Dictionary d = hostActivity.findPage(dictionary);
                overlayTitle.setText(d != null ? d.getString("fragmentTitle") : null);
            }
            if (dictionary.map.containsKey("smallSize")) {
                float f = dictionary.getFloat("smallSize");
                overlayTitle.setTextSize(f);
            }
            // The shadow radius is half the text size in pixels, so 40 px text gets a 20 px blur,
            // centred with no offset.
            overlayTitle.setShadowLayer(overlayTitle.getTextSize()/2, 0.0f, 0.0f, GeoUtils.shadowColor(textTintColor));
            // This path returns null, unlike the inherited one, so callers cannot count on a
            // TextView.
            return null;
        }
        return super.setTitle();
    }

    public CTACell(Context context) {
        super(context);
    }

    public CTACell(Context context, Dictionary defaults) {
        super(context, R.layout.cell_cta, defaults);
        overlayTitle = this.findViewById(R.id.overlayTitle);
        if (BaseCell.overlayFace != null)
            overlayTitle.setTypeface(BaseCell.overlayFace);
        String imageName = defaults.getString("cellBackgroundImage");

        setBackgroundImage(imageName);
        setTitle();
        setImage();

    }
}
