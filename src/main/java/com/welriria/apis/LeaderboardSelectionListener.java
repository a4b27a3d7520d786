/*
 * Reacts to tab picks on the leaderboard screen: mode 0 serves the interval tabs and any other
 * mode serves the ordering tabs. Each pick changes the shared LeaderboardManager query and saves
 * the choice through KeyHelper. It fetches only once the owner's view is ready, so a pick made
 * while the screen is still being built only sets up the query.
 */
package com.welriria.apis;

import com.google.android.material.tabs.TabLayout;

import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import model.JsonNumber;
import model.ListModel;

public final class LeaderboardSelectionListener implements TabLayout.OnTabSelectedListener
{
	public final LeaderboardFragment owner;

	public final int mode;

	public LeaderboardSelectionListener(LeaderboardFragment owner, int index)
	{
		this.owner = owner;
		this.mode = index;
	}
	
	@Override
	public void onTabSelected(final TabLayout.Tab event)
	{
		if (mode == 0)
		{
			// With one interval tab or none, the span index stays 4 whatever was tapped. Otherwise
			// it is the tab's position, and the saved season offset is applied with it.
			int index = 4;
			
			if (owner.intervalTabs.getTabCount() > 1)
				index = event.getPosition();

			owner.updateDateRange(index, KeyHelper.getInt("RT-LeaderboardSeasonOffset"));
			KeyHelper.putInt(index, "RT-LeaderboardSpanMode");

			if (owner.viewReady)
				LeaderboardManager.getInstance().fetchLeaderboard();
		}
		else
		{
			int statSelect = KeyHelper.getInt("RT-LeaderboardOrderMode");

			int tabIndex = event.getPosition();
			// Ordering by days or by tracks adds the saved stat and the other total as extra
			// properties. For example, the tracks tab orders by total_tracks and adds the stat and
			// total_days_skied.
			if (tabIndex == owner.daysTabIdx)
			{
				LeaderboardManager.getInstance().leaderboardParams.put("total_days_skied", "order_by");
				LeaderboardManager.getInstance().additionalProperties = new ListModel(new JsonNumber(LeaderboardFragment.statKeys[statSelect]), new JsonNumber("total_tracks"));
			}
			else if (tabIndex == owner.tracksTabIdx)
			{
				LeaderboardManager.getInstance().leaderboardParams.put("total_tracks", "order_by");
				LeaderboardManager.getInstance().additionalProperties = new ListModel(new JsonNumber(LeaderboardFragment.statKeys[statSelect]), new JsonNumber("total_days_skied"));
			}
			else
			{
				// Any other tab orders by the saved stat, relabels tab 0 in metric or imperial
				// units to match, and asks for both totals as extras.
				int bindex = KeyHelper.getInt("RT-LeaderboardOrderMode");
				owner.leaderTabs.getTabAt(0).setText(GeoUtils.useMetric ? LeaderboardFragment.metricUnitLabels[bindex] : LeaderboardFragment.imperialUnitLabels[bindex]);
				LeaderboardManager.getInstance().leaderboardParams.put(LeaderboardFragment.statKeys[bindex], "order_by");
				
				LeaderboardManager.getInstance().additionalProperties = new ListModel(new JsonNumber("total_days_skied"), new JsonNumber("total_tracks"));		
			}

			KeyHelper.putInt(tabIndex, "RT-LeaderboardSelectedOrder");
			
			if (owner.viewReady)
				LeaderboardManager.getInstance().fetchLeaderboard();
		}
	}
	
	/**
	 * This forwards to onTabSelected, so both callbacks handle an event the same way.
	 */
	@Override
	public void onTabReselected(TabLayout.Tab event)
	{
		onTabSelected(event);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab event)
	{
	}
	
	
}
