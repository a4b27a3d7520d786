/*
 * Helpers the page tests share to find visible text in a view tree, scroll a list to reach it, tap
 * it as a user would and wait on the local server. find combines a depth-first search for a
 * TextView with scrolling the first visible list. tap builds on find and sends the click through
 * the list's item click when the text sits in an AbsListView row. until and tap settle the app
 * before returning.
 */
package com.welriria.apis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import start.StartApp;

/** For the page tests: the shown text view containing a text (lists scrolled to it), a user's tap on it, waiting for the server. */
public final class Screen {
    /** Runs the main looper until done (answers of the local server arrive in real time), at most 30 s. */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms and idles the main looper each time so posted callbacks run, until the
        // condition holds or 30 seconds pass; on timeout it returns without failing.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50))
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        StartApp.settle();
    }

    /**
     * Searches depth first over visible views only, so a hidden view hides its whole subtree. It
     * returns the first TextView whose text contains part, so a short part can match a longer
     * label.
     */
    static TextView shown(View v, String part) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) v).getChildAt(i), part);
            if (found != null) return found;
        }
        return null;
    }

    static boolean isList(Object v) {
        return v instanceof RecyclerView || v instanceof AbsListView;
    }

    /**
     * Finds the first visible RecyclerView or AbsListView, depth first; find scrolls only this one
     * list.
     */
    static ViewGroup list(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (isList(v)) return (ViewGroup) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewGroup found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static void scroll(ViewGroup list, int by) {
        if (list instanceof AbsListView) ((AbsListView) list).scrollListBy(by);
        else list.scrollBy(0, by);
    }

    /**
     * Checks the current views first. If the text is absent, it scrolls the list to the top a page
     * at a time, then searches again after each half-page step down until the text is found or the
     * bottom is reached. It returns null when there is no list or the text never appears.
     */
    static TextView find(View root, String part) {
        TextView found = shown(root, part);
        ViewGroup list = list(root);
        while (found == null && list != null && list.canScrollVertically(-1)) scroll(list, -list.getHeight());
        // Half-page steps overlap, so a row cut off at one edge is fully in view on the next step.
        while (found == null && list != null && (found = shown(root, part)) == null && list.canScrollVertically(1))
            scroll(list, list.getHeight() / 2);
        return found;
    }

    /** The web page shown (a dialog over the page beneath), or null. */
    static WebViewController webPage(android.app.Activity activity) {
        for (Object page : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (page instanceof WebViewController) return (WebViewController) page;
        return null;
    }

    /** Taps the list row, or else the clickable view, holding the text. */
    static void tap(View root, String part) {
        // The failure lists every text on screen, to show what was there instead.
        View v = find(root, part);
        if (v == null) {
            StringBuilder texts = new StringBuilder();
            StartApp.texts(root, texts);
            throw new AssertionError("not shown: " + part + " in\n" + texts);
        }
        // row climbs to the child directly under a list when the text sits in one; otherwise it
        // stops at the top of the tree.
        View row = v;
        while (row.getParent() instanceof View && !isList(row.getParent())) row = (View) row.getParent();
        // Outside a list, the tap goes to the text view's nearest clickable ancestor.
        if (!isList(row.getParent())) while (!v.isClickable()) v = (View) v.getParent();
        View target = isList(row.getParent()) ? row : v;
        if (!target.isEnabled()) throw new AssertionError("disabled: " + part);
        // An AbsListView row is clicked through performItemClick so the list's item listener gets
        // the row's position and id; a RecyclerView row gets a plain click on the row view.
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        } else {
            target.performClick();
        }
        StartApp.settle();
    }
}
