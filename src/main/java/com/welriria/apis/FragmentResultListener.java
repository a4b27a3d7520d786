/*
 * Acts as a fragment result callback, a swipe callback and a pull-to-refresh callback at once.
 * Each entry point casts target to the type its kind expects, so calling a method that does not
 * match the kind ends in a ClassCastException.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.TrackLogManager;
import swipe.SwipeCallback;

/**
 * Dispatches on kind: 1 handles results for a LeaderboardFragment, any other kind a
 * TrackViewController. Kind 0 removes a swiped row of its TableSwipeHelper; kind 2 starts the
 * refresh of its TableFragment.
 */
public final class FragmentResultListener implements androidx.fragment.app.FragmentResultListener, SwipeCallback, SwipeRefreshLayout.OnRefreshListener {

    public final Object target;    //  TableSwipeHelper, LeaderboardFragment, TrackViewController or TableFragment
    public final int kind;

    public FragmentResultListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFragmentResult(String requester, Bundle result) {

        switch (kind) {
        case 1: {

            LeaderboardFragment controller = (LeaderboardFragment)target;
            if (requester.equals("LeaderDetailController"))
                controller.showPrivacyAlerts();

        } break;
        default: {

            TrackViewController controller = (TrackViewController)target;
            if (requester.equals("ChoiceListController")) {
                // Only a change to the season-year choice reloads the track logs, and the
                // controller is told after the reload call returns.
                if ("RT-LogSeasonYearIndex".equals(result.getString("defaultKey"))) {
                    TrackLogManager.instance.loadTrackLogs();
                    controller.dataUpdated();
                }
            }else if (requester.equals("TrackDetailController")) {
                // When the detail screen returns, only the section keyed track_logs is reloaded,
                // not the whole list.
                int section = TrackViewController.sectionIndexForKey(controller, "track_logs");
                controller.reloadSection(section);
            }
        } break;
        }
    }

    //  Removes the row at the swipe helper's current position
    public void removeSwipedRow() {
        TableSwipeHelper controller = (TableSwipeHelper)target;
        final TableFragment table = controller.controller;
        // Turns the adapter position of the swiped row into a section/row path. A null path means
        // the position maps to no item, so nothing is removed and an error is logged.
        final IndexPath indexPath = table.rootAdapter.indexPathAt(controller.swipedPosition);
        if (indexPath != null) controller.controller.removeItemAt(indexPath);
        else Log.e("++++","SwipeFault");
    }

    @Override
    public void onRefresh() {
        ((TableFragment)target).startRefresh();
    }
}
