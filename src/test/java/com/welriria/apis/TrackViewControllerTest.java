/*
 * Covers the Tracks page: the day list by season, the season filter, deleting a day with a swipe,
 * and the tips page. A ride is recorded for today, and a copy of its log file, named for a date a
 * year back, gives last season a day too. The day lists load on TrackLogManager's executor, so
 * every change that reloads them is followed by an empty task on that executor and then a settle,
 * before the screen is read.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welriria.FALLSCREEK.R;
import com.welriria.app.TrackingTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import app.core.ResortApp;
import app.core.TrackLogManager;
import app.main.MainActivity;
import app.ui.SwipeHelper;
import start.StartApp;

public class TrackViewControllerTest extends TrackingTest {
    /**
     * Clicks a button of the AlertDialog held by the dialog fragment with the given tag, then
     * settles.
     */
    private void press(String tag, int button) {
        FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
        ((AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog()).getButton(button).performClick();
        StartApp.settle();
    }

    /** The season menu of the Tracks page. */
    private void chooseSeason(TrackViewController tracks, int index) throws Exception {
        // A fresh PopupMenu only supplies an empty Menu for the controller to fill, as it would
        // the toolbar's.
        Menu menu = new PopupMenu(activity, tracks.getView()).getMenu();
        tracks.onCreateOptionsMenu(menu, activity.getMenuInflater());
        tracks.onOptionsItemSelected(menu.findItem(R.id.menu_trackYear).getSubMenu().getItem(index));
        logsLoaded();
    }

    /** The day lists load on the manager's own thread; their result comes back to the main thread. */
    private void logsLoaded() throws Exception {
        // Blocks on an empty task submitted after the load, then settles so the result posted back
        // to the main thread runs.
        TrackLogManager.instance.executor.submit(() -> { }).get();
        StartApp.settle();
    }

    @Test
    public void tracksPageListsTheDaysBySeasonAndDeletesADay() throws Exception {
        startWithLocation();
        open("My Tracks");
        tapTrackingSwitch();
        ride();
        tapTrackingSwitch();
        TrackViewController tracks = (TrackViewController) ((MainActivity) activity).topController();
        // last season's day on the device too
        File today = new File(ResortApp.cacheDir, TrackLogManager.buildFileName(new Date()));
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // Copying today's log under a file name built from a date one year earlier puts the same
        // two runs into last season's list.
        Files.copy(today.toPath(), new File(ResortApp.cacheDir, TrackLogManager.buildFileName(yearAgo.getTime())).toPath());
        // The DriveAlert dialog is dismissed with its negative button before the lists are read.
        press("DriveAlert", DialogInterface.BUTTON_NEGATIVE);
        logsLoaded();
        String shown = screen();
        String lastYear = TrackLogManager.longDateFormat.format(yearAgo.getTime());
        // Both days show 2 runs, today's labelled Today and last year's under its long date.
        assertTrue(shown, shown.contains("Today:  2 ") && shown.contains(lastYear + ":  2 "));

        // Item 1 of the season menu lists only this season's day; item 0 brings back both seasons.
        chooseSeason(tracks, 1);
        shown = screen();
        assertTrue(shown, shown.contains("Today:  2 ") && !shown.contains(lastYear));
        chooseSeason(tracks, 0);

        // The swipe helper is not exposed, so reflection reads it to drive the swipe without a
        // real gesture.
        SwipeHelper swipe = ReflectionHelpers.getField(tracks, "swipeHelper");
        View row = textStarting("Today:  2 ");
        RecyclerView list = swipe.recyclerView;
        RecyclerView.ViewHolder holder = list.findContainingViewHolder(row);
        // After the left swipe, a touch-up 5 px in from the row's top right corner taps the
        // revealed button, which asks for confirmation in DeleteTracksAlert.
        swipe.onSwiped(holder, ItemTouchHelper.LEFT);
        swipe.touchListener.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                holder.itemView.getRight() - 5, holder.itemView.getTop() + 5, 0));
        StartApp.settle();
        press("DeleteTracksAlert", DialogInterface.BUTTON_POSITIVE);
        // Confirming removes today's log file from the cache directory.
        assertFalse(today.exists());
        shown = screen();
        // Last season's copy is untouched and still listed.
        assertTrue(shown, !shown.contains("Today:  2 ") && shown.contains(lastYear + ":  2 "));
        // the logs listed again (Settings > Tracking: on the device), then a day recorded: this season lists it
        ResortApp.selectDataSource(0);
        tapTrackingSwitch();
        ride();
        tapTrackingSwitch();
        // Once the new ride is recorded, this season's list shows a day again.
        chooseSeason(tracks, 1);
        assertTrue(screen(), screen().contains("Today:  2 "));

        // The tips item must open a WebViewController tagged trackingTips on a bundled help page
        // under android_asset.
        Menu menu = new PopupMenu(activity, tracks.getView()).getMenu();
        tracks.onCreateOptionsMenu(menu, activity.getMenuInflater());
        tracks.onOptionsItemSelected(menu.findItem(R.id.menu_trackTips));
        StartApp.settle();
        WebViewController tips = (WebViewController) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("trackingTips");
        assertTrue(tips.getArguments().getString(WebViewController.kURL).startsWith("file:///android_asset/help/Logging_"));
    }
}
