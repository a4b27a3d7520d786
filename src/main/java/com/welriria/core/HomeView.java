package com.welriria.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welriria.cells.BaseCell;

/**
 * The home dashboard: its cells in rows of COLUMNS units, each cell spanning "widthMultiple" units
 * (the whole row when absent), with a small gap around every cell. All rows are equally high; heightScale
 * stretches them so that a short dashboard fills the screen (set by PreDrawListener, 1 = natural).
 */
public class HomeView extends ViewGroup {
    public static final int COLUMNS = 2;
    public float heightScale = 1;
    private final int gap;

    public HomeView(Context context) {
        super(context);
        gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    private static int span(View child) {
        int units = child instanceof BaseCell ? ((BaseCell) child).dictionary.getInt(BaseCell.kHomeCellWidthMultiple) : 0;
        return units <= 0 || units > COLUMNS ? COLUMNS : units;
    }

    private int unitWidth() {
        return (getMeasuredWidth() - gap) / COLUMNS;
    }

    private int rowHeight() {
        return Math.round(unitWidth() * 0.75f * heightScale);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), 0);
        int rows = 0, used = COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int span = span(child);
            if (used + span > COLUMNS) {
                rows++;
                used = 0;
            }
            used += span;
            child.measure(MeasureSpec.makeMeasureSpec(span * unitWidth() - gap, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight() - gap, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(getMeasuredWidth(), rows * rowHeight() + gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int row = -1, used = COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int span = span(child);
            if (used + span > COLUMNS) {
                row++;
                used = 0;
            }
            int left = gap + used * unitWidth(), top = gap + row * rowHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            used += span;
        }
    }
}
