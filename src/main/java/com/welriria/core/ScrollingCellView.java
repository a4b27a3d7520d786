/*
 * Places the row's children back to back along its orientation and scrolls them itself with
 * scrollTo. onMeasure works out one cell extent, measures every child and sums their extents into
 * contentLength. onLayout then places the children and re-clamps the scroll. The touch methods
 * turn drags into scrollAlong steps kept within 0..maxScroll.
 */
package com.welriria.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.welriria.cells.BaseCell;
import com.welriria.cells.ScrollingCell;
import com.welriria.cells.SeparatorView;

import model.Dictionary;

/**
 * The row (or column, by its orientation) of a ScrollingCell: cells with separators between them,
 * sized from the cell's keys and scrolled by dragging when they do not fit. A cell's extent is
 * buttonRelWidth of the view, else buttonWidth (buttonHeight for a column) in dp; fitWidth
 * (fitHeight) or no size key shares the view among the cells. itemSeparation (dp) spaces them.
 */
public class ScrollingCellView extends LinearLayout {
    private final int touchSlop;
    /**
     * Last touch coordinate along the row; it is set on down, on a claimed drag and on every event
     * this view handles.
     */
    private float lastPosition;
    /**
     * Sum of all child extents from the last measure; maxScroll is derived from it.
     */
    private int contentLength;

    public ScrollingCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    private ScrollingCell owner() {
        // Walks up through all ancestors and returns null when no ScrollingCell encloses this
        // view.
        for (ViewParent p = getParent(); p != null; p = p.getParent())
            if (p instanceof ScrollingCell)
                return (ScrollingCell) p;
        return null;
    }

    public void addCell(BaseCell cell) {
        addView(cell);
        ScrollingCell owner = owner();
        // The view must already sit inside a ScrollingCell, because owner is dereferenced without
        // a null check.
        Dictionary d = owner.dictionary;
        // The separation is stored in dp and converted to pixels here.
        owner.configureSeparator(d.getFloat(ScrollingCell.kHomeCellItemSeparation) * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec), height = MeasureSpec.getSize(heightSpec);
        boolean vertical = isVertical();
        int along = vertical ? height : width, cross = vertical ? width : height;
        int separators = 0, cells = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Separators keep their own size, so only the remaining length is shared among the
            // cells.
            if (child instanceof SeparatorView) separators += ((SeparatorView) child).size;
            else cells++;
        }
        ScrollingCell owner = owner();
        // Without an owner, an empty Dictionary has no size keys, so the cells share the view.
        Dictionary d = owner != null ? owner.dictionary : new Dictionary();
        String sizeKey = vertical ? ScrollingCell.kHomeCellButtonHeight : ScrollingCell.kHomeCellButtonWidth;
        int cellSize;
        // Example: a 1000 px row with two 10 px separators and three cells gives (1000-20)/3 = 326
        // px per cell. With buttonRelWidth 0.4 each cell is 400 px. With buttonWidth 120 dp at
        // density 2 each cell is 240 px. For a column, buttonRelWidth applies to the height.
        if (d.getBoolean(vertical ? ScrollingCell.kHomeCellButtonsFitHeight : ScrollingCell.kHomeCellButtonsFitWidth)
                || !d.has(ScrollingCell.kHomeCellButtonRelWidth) && !d.has(sizeKey))
            cellSize = Math.max(0, along - separators) / Math.max(cells, 1);
        else if (d.has(ScrollingCell.kHomeCellButtonRelWidth))
            cellSize = Math.round(along * d.getFloat(ScrollingCell.kHomeCellButtonRelWidth));
        else
            cellSize = Math.round(d.getFloat(sizeKey) * getResources().getDisplayMetrics().density);
        contentLength = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int length = child instanceof SeparatorView ? ((SeparatorView) child).size : cellSize;
            int alongSpec = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);
            int crossSpec = MeasureSpec.makeMeasureSpec(cross, MeasureSpec.EXACTLY);
            child.measure(vertical ? crossSpec : alongSpec, vertical ? alongSpec : crossSpec);
            contentLength += length;
        }
        // The view always keeps the size it was offered; any content beyond that is reached by
        // scrolling.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int position = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isVertical())
                child.layout(0, position, child.getMeasuredWidth(), position + child.getMeasuredHeight());
            else
                child.layout(position, 0, position + child.getMeasuredWidth(), child.getMeasuredHeight());
            position += isVertical() ? child.getMeasuredHeight() : child.getMeasuredWidth();
        }
        // Re-clamps the current scroll so that content which shrank does not leave the row
        // scrolled past its end.
        scrollAlong(0);
    }

    private int maxScroll() {
        // This is 0 when the content fits, which turns off dragging in both touch handlers.
        return Math.max(0, contentLength - (isVertical() ? getHeight() : getWidth()));
    }

    private float position(MotionEvent event) {
        return isVertical() ? event.getY() : event.getX();
    }

    private void scrollAlong(float delta) {
        int current = isVertical() ? getScrollY() : getScrollX();
        // The target is rounded and then clamped to 0..maxScroll, and the cross axis stays at 0.
        int target = Math.max(0, Math.min(maxScroll(), Math.round(current + delta)));
        scrollTo(isVertical() ? 0 : target, isVertical() ? target : 0);
    }

    // A drag along the row is taken from the cells (and from the scrolling home screen).
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float p = position(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            lastPosition = p;
        // A move counts as a drag only when the row can scroll and the finger has moved more than
        // the touch slop since the last recorded position. The row then takes the gesture and
        // stops its ancestors from intercepting it.
        boolean drag = event.getActionMasked() == MotionEvent.ACTION_MOVE && maxScroll() > 0 && Math.abs(p - lastPosition) > touchSlop;
        if (drag) {
            lastPosition = p;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return drag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float p = position(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
            scrollAlong(lastPosition - p);
        lastPosition = p;
        // The view keeps receiving the gesture only while there is something to scroll.
        return maxScroll() > 0;
    }
}
