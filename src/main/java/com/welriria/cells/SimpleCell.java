package com.welriria.cells;

import android.content.Context;

import com.welriria.FALLSCREEK.R;

import model.Dictionary;

/** A plain tile: its image and its title (shortName, else the title of the page it opens). */
public class SimpleCell extends BaseCell {

    public SimpleCell(Context context, int resource, Dictionary defaults) {
        super(context, resource, defaults);
    }

    public SimpleCell(Context context, Dictionary defaults) {
        this(context, R.layout.cell_simple, defaults);
        setTitle();
        setImage();
    }
}
