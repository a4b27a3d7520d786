/*
 * Keeps at most one table row swiped open, with its adapter position in swipedPosition, which is
 * -1 while none is open. ItemTouchHelper calls the callback methods: they allow only left swipes,
 * on rows the owner lets edit, and draw the red Delete button. The owner must attach touchListener
 * to the list, where it handles the taps. owner and recyclerView are read without null checks, so
 * both must be set before swipes or touches arrive.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welriria.apis.FragmentResultListener;
import com.welriria.apis.TableFragment;

import swipe.SwipeCallback;

/**
 * Swipe-to-delete for table rows. A row the owner lets edit slides left to uncover a Delete
 * button; a tap on it asks the owner to remove the row (swipedPosition), and a touch anywhere else
 * slides the row back.
 */
public class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    public TableFragment owner;
    public RecyclerView recyclerView;
    public int swipedPosition = -1;
    private float buttonWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SwipeCallback deleteAction = new FragmentResultListener(this, 0);

    public final View.OnTouchListener touchListener = (view, event) -> {
        // With no open row the listener takes no part and the touch passes on.
        if (swipedPosition < 0)
            return false;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(swipedPosition);
        View row = holder == null ? null : holder.itemView;
        // The touch lies within the open row's height and its rightmost buttonWidth pixels, over
        // the Delete button. Every event there is consumed so the list does not react, and the
        // delete fires only on lift.
        if (row != null && event.getY() >= row.getTop() && event.getY() < row.getBottom()
                && event.getX() >= row.getRight() - buttonWidth) {
            if (event.getAction() == MotionEvent.ACTION_UP)
                deleteAction.removeSwipedRow();
            return true;
        }
        // Any other press closes the open row but still returns false, so the list handles the
        // touch too.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            recover();
        return false;
    };

    public SwipeHelper(Context context) {
        super(0, ItemTouchHelper.LEFT);
        float density = context.getResources().getDisplayMetrics().density;
        buttonWidth = 88 * density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Slides the swiped row back. */
    public void recover() {
        int position = swipedPosition;
        swipedPosition = -1;
        // The index is checked against the item count because the row may have been removed since
        // it was swiped.
        if (position >= 0 && recyclerView.getAdapter() != null && position < recyclerView.getAdapter().getItemCount())
            recyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView view, RecyclerView.ViewHolder holder) {
        // Rows the owner will not let edit get no swipe direction.
        return owner.canEditItem(holder) ? super.getSwipeDirs(view, holder) : 0;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        int position = holder.getBindingAdapterPosition();
        // Swiping a different row first closes the earlier one.
        if (swipedPosition != position)
            recover();
        swipedPosition = position;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder holder) {
        // The threshold is a fraction of the row width that equals half the button. At density 2
        // the button is 176 px, so a 1080 px row gives 88/1080, about 0.08.
        return holder.itemView.getWidth() > 0 ? 0.5f * buttonWidth / holder.itemView.getWidth() : 0.5f;
    }

    // The row moves at most the button's width, uncovering a red Delete button behind it.
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView view, RecyclerView.ViewHolder holder, float dX, float dY,
                            int actionState, boolean active) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            View row = holder.itemView;
            // dX is negative for left swipes, so max() stops the row at one button width.
            dX = Math.max(dX, -buttonWidth);
            paint.setColor(Color.RED);
            canvas.drawRect(row.getRight() + dX, row.getTop(), row.getRight(), row.getBottom(), paint);
            paint.setColor(Color.WHITE);
            // ascent is negative, so this baseline centres the text vertically in the row.
            canvas.drawText("Delete", row.getRight() + dX / 2, (row.getTop() + row.getBottom() - paint.ascent() - paint.descent()) / 2, paint);
        }
        super.onChildDraw(canvas, view, holder, dX, dY, actionState, active);
    }
}
