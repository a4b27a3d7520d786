/*
 * Draws a divider drawable under rows of a RecyclerView. It skips rows whose id is no_divider,
 * section headers, section footers, and any row followed directly by a section header. The
 * drawable is loaded once in the constructor, and its bounds are reset for each row before
 * drawing.
 */
package com.welriria.apis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welriria.FALLSCREEK.R;

public final class DividerDecoration extends RecyclerView.ItemDecoration
{
	public final Drawable divider;
	
	public DividerDecoration(Context context)
	{
		divider = context.getDrawable(R.drawable.divider_listrow);
	}
	
	// Draws a divider below each plain row
	@Override
	public void onDraw(Canvas canvas, RecyclerView parent)
	{
		int left;
		int right;
		int top;
		int bottom;
		int viewId;
		int nextId;
		
		final int childCount = parent.getChildCount();
		View child;
		
		ViewGroup.MarginLayoutParams params;
		
		for (int index = 0; index < childCount; index++)
		{
			child = parent.getChildAt(index);
			
			viewId = child.getId();
			// The last child gets 0 as its next id. No valid resource id is 0, so only the row's
			// own id decides whether that row is skipped.
			nextId = (index < childCount-1) ?
					parent.getChildAt(index+1).getId() : 0;
			
			// Skip special rows
			if (viewId == R.id.no_divider ||
					viewId == R.id.sectionHeader ||
					viewId == R.id.sectionFooter ||
					nextId == R.id.sectionHeader)
			{
				continue;
			}
			
			params = (RecyclerView.LayoutParams) child.getLayoutParams();
			
			left = child.getPaddingLeft();
			right = child.getWidth() - child.getPaddingRight();
			
			// The divider starts below the child's bottom margin and is as tall as the drawable's
			// intrinsic height. For example, a child ending at 200 with bottomMargin 4 and a 2px
			// drawable gives top 204 and bottom 206.
			top = child.getBottom() + params.bottomMargin;
			bottom = top + divider.getIntrinsicHeight();
			
			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
	}
}
