/*
 * Gives a cell a rounded-rectangle outline for clipping, sized to the cell's width and height each
 * time the outline is computed.
 */
package com.welriria.cells;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.core.ResortApp;

public final class CellOutlineProvider extends ViewOutlineProvider {
    public final float cornerRadius;
    public final BaseCell cell;

    public CellOutlineProvider(BaseCell cell, float cornerRadius) {
        this.cell = cell;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // The radius is in dp and is scaled by density here; 4 at density 2.5 gives 10 px.
        outline.setRoundRect(0, 0, cell.getWidth(),
                cell.getHeight(), cornerRadius * ResortApp.density);
    }
}
