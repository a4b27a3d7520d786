package app.widget;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welriria.FALLSCREEK.R;

/**
 * Lets a pull start a refresh only when the list is scrolled to its top. The list is looked up in
 * the refresh layout, since the table background image is the layout's other child.
 */
public final class ChildScrollCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {
    public ChildScrollCallback(int kind) {
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        View list = parent.findViewById(R.id.recycle);
        return (list != null ? list : child).canScrollVertically(-1);
    }
}
