/*
 * Base RecyclerView holder for TableFragment rows. It registers each row for the owner's context
 * menu and maps its adapter position back to an IndexPath. Taps are routed to the owner's
 * tappedHeaderAt, tappedAccessoryAt, tappedAt or tappedButtonAt. Subclasses fill the row in
 * bindRow.
 */
package com.welriria.apis;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ListRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TableFragment owner;

    public ListRowHolder(TableFragment tableFragment, View itemView) {
        super(itemView);
        this.owner = tableFragment;
        itemView.setOnClickListener(this);
        tableFragment.registerForContextMenu(itemView);
    }

    /**
     * Only descendants are colored. A TextView passed in directly, or any view that is not a
     * ViewGroup, is left unchanged, and nested groups are walked depth first.
     */
    public static void setTextColorRecursive(View view, int color) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; ++index) {
                View child = viewGroup.getChildAt(index);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                    continue;
                }
                if (!(child instanceof ViewGroup)) continue;
                ListRowHolder.setTextColorRecursive(child, color);
            }
        }
    }

    public abstract void bindRow(IndexPath indexPath);

    @Override
    public void onClick(View view) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The last-click time is kept on the owner, so all its rows share one guard: a tap 800 ms
        // after a tap on another row is dropped.
        TableFragment tableFragment = this.owner;
        // taps within a second of the previous one are ignored
        if (elapsedRealtime - tableFragment.lastClickTime > 1000) {
            tableFragment.lastClickTime = SystemClock.elapsedRealtime();
            IndexPath indexPath = this.findCurrentRow();
            if (indexPath != null) {
                // A negative row marks a header. Otherwise the accessory image id takes
                // precedence; an untagged view then counts as a plain row tap, and a tagged one
                // passes its tag text as the button name.
                if (indexPath.row < 0) {
                    tableFragment.tappedHeaderAt(indexPath.section);
                    return;
                }
                int n = view.getId();
                if (n == R.id.cellImageAccessory) {
                    tableFragment.tappedAccessoryAt(indexPath);
                    return;
                }
                n = view.getTag() == null ? 1 : 0;
                if (n != 0) {
                    tableFragment.tappedAt(indexPath);
                    return;
                }
                tableFragment.tappedButtonAt(indexPath, view.getTag().toString());
            }
        }
    }

    public final IndexPath findCurrentRow() {
        int position = this.getBindingAdapterPosition();
        // NO_POSITION occurs while the holder is not bound to an adapter position, for example
        // while it is being removed, and yields null.
        if (position != RecyclerView.NO_POSITION) {
            return this.owner.rootAdapter.indexPathAt(position);
        }
        return null;
    }

    public void setRowEnabled(boolean enabled) {
        this.itemView.setEnabled(enabled);
    }
}
