package com.welriria.cells;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import model.Dictionary;

/**
 * The space between two cells of a scrolling row or column, with a hairline across its middle that
 * ScrollingCell.configureSeparator colours.
 */
public class SeparatorView extends FrameLayout {
    public final View line;
    public final boolean vertical;
    /** Thickness along the scrolling direction, in pixels. */
    public int size;

    public SeparatorView(Context context, Dictionary header, boolean vertical) {
        super(context);
        this.vertical = vertical;
        line = new View(context);
        int hairline = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        addView(line, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, hairline, Gravity.CENTER)
                : new LayoutParams(hairline, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setSize(float spaceHeight) {
        int newSize = Math.round(spaceHeight);
        if (newSize != size) {
            size = newSize;
            requestLayout();
        }
    }
}
