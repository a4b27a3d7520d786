package com.welriria.cells;

import android.os.SystemClock;
import android.view.View;

import model.Dictionary;

/** A tap on a cell of a scrolling row opens the cell's page or URL; taps within a second are dropped. */
public final class CellClickListener implements View.OnClickListener {
    public final ScrollingCell cell;
    public final Dictionary cellInfo;

    public CellClickListener(ScrollingCell cell, Dictionary cellInfo) {
        this.cell = cell;
        this.cellInfo = cellInfo;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - cell.lastClickTime > 1000) {
            cell.lastClickTime = now;
            ScrollingCell.openFragment(cell, cellInfo);
        }
    }
}
