/*
 * A tile whose title sits on a title background, drawn either as a shape drawable or as a tinted
 * image depending on the titleBackgroundImage name; setTitle runs first, then the background is
 * applied.
 */
package com.welriria.cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import app.core.ResortApp;
import app.core.GeoUtils;

import com.welriria.FALLSCREEK.R;

public class SimpleSimpleCell extends BaseCell {
    ImageView titleBackground;

    public SimpleSimpleCell(Context context) { super(context); }

    public SimpleSimpleCell(Context context, model.Dictionary defaults)
    {
        super(context, R.layout.cell_simple_simple, defaults);
        setTitle();

        String backgroundName = defaults.getString(BaseCell.kHomeCellTitleBackgroundImage);
        // titleBackgroundImage must be present. Names containing label_bgnd_rect are drawn as a
        // shape instead of an image, and the exact name label_bgnd_rectround also rounds the
        // corners to 8 dp.
        if (backgroundName.contains("label_bgnd_rect")) {        // we can draw the background color
            // mutate gives this cell its own drawable state, so setting the radius and color
            // doesn't change other users of the same resource.
            GradientDrawable drawable = (GradientDrawable) ResortApp.instance.getDrawable(R.drawable.background_text_simple).mutate();
            if ("label_bgnd_rectround".equals(backgroundName))
                drawable.setCornerRadius(8 * ResortApp.density);

            if (this.dictionary.map.containsKey(BaseCell.kHomeCellTitleBackgroundColor))
                drawable.setColor(GeoUtils.parseColor(defaults.getString(BaseCell.kHomeCellTitleBackgroundColor)));
            title.setBackground(drawable);
        }
        else {
            // Any other name loads an image into titleBackground, tinted with titleBackgroundColor
            // when that key is present.
            titleBackground = findViewById(R.id.titleBackground);
            titleBackground.setImageDrawable(ResortApp.getDrawableByName(backgroundName));
            if (this.dictionary.map.containsKey(BaseCell.kHomeCellTitleBackgroundColor))
                titleBackground.setColorFilter(GeoUtils.parseColor(defaults.getString(BaseCell.kHomeCellTitleBackgroundColor)));
        }
    }
}
