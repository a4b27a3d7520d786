/*
 * Lists the resort's lifts, one table section per group in LiftStatusManager.liftGroups. Each
 * group is a Dictionary holding a "groupName" and a ListModel of "lifts". Tapping a lift opens its
 * url in a web view if it has one, and a detail dialog otherwise. onCreate gives TableFragment the
 * liftsUpdatedAction filter and receiver. The page title is rebuilt from the lift status on each
 * resume, and the refresh menu item asks the manager for a refresh.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.core.GeoUtils;
import app.core.LiftStatusManager;
import app.core.ResortApp;
import model.Dictionary;
import model.ListModel;

import com.welriria.FALLSCREEK.R;

import java.util.Date;

public class LiftsViewController extends TableFragment {

	private String baseTitle;
	public static final String LOG_TAG = "LiftsView";

	private final BroadcastReceiver receiver = new BroadcastDispatcher(this, 13);

	/**
	 * The labels are looked up by position in these arrays: the service labels run from "No" at 0
	 * to "Bottom & Middle" at 5, and the patrol labels are "No" at 0 and "Yes" at 1.
	 */
	private static final String[] serviceLabels = new String[] {"No", "Bottom", "Top", "Bottom & Top", "Middle", "Bottom & Middle"};
	private static final String[] patrolLabels = new String[] {"No", "Yes"};

	@Override
	public int numberOfRowsInSection(int section) {
		Dictionary group = (Dictionary) LiftStatusManager.getInstance().liftGroups.get(section);
		ListModel lifts = (ListModel)group.get("lifts");
		return lifts.items.size();
	}

	@Override
	public int numberOfSections() {

		return LiftStatusManager.getInstance().liftGroups.items.size();
	}

	@Override
	public String titleForHeaderInSection(int section) {
		
		Dictionary group = (Dictionary) LiftStatusManager.getInstance().liftGroups.get(section);
		return group.getString("groupName");
	}

	@Override
	public ListRowHolder holderForType(int type) {

		return new DetailRowBinder(this, 3);
	}

	/**
	 * Finds a lift by group index, then by row index within that group's lift list.
	 */
	public Dictionary dictionaryForSectionRow(IndexPath index) {

		Dictionary group = (Dictionary) LiftStatusManager.getInstance().liftGroups.get(index.section);
		ListModel lifts = (ListModel)group.get("lifts");
		return (Dictionary)lifts.get(index.row);
	}

	@Override
	public void tappedAt(IndexPath index) {

		Dictionary lift = dictionaryForSectionRow(index);
		if (lift.map.containsKey("url"))
			pa.replaceFragment(WebViewController.newInstance(lift.getString("url"), ""));
		else { // -- detail dialog
			new LiftDetailDialog(pa, lift);
		}
	}

	/**
	 * Uses the manager's displayTitle when it is set. Otherwise it uses the base title with the
	 * latest update date, or the bare base title when no update date is known. The bar title is
	 * read from whichever fragment currently fills the container, not necessarily this one.
	 */
	public void buildTitle() {

		// -- change main title from the lift status
		String updateTitle = LiftStatusManager.displayTitle;

		if (updateTitle == null) {
			Date timeStamp = LiftStatusManager.getInstance().latestUpdateDate;
			if (timeStamp != null)
				updateTitle = GeoUtils.titleWithDate(baseTitle, timeStamp);
			else
				updateTitle = baseTitle;
		}

		args.putString("pageTitle", updateTitle);

		String title = pa.fragmentManager.findFragmentById(R.id.fragmentContainer).getArguments().getString("pageTitle");
		pa.barController.setTitle(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// TableFragment reads these two fields to listen for lift updates.
		lFilter = new IntentFilter(LiftStatusManager.liftsUpdatedAction);
		lReceiver = receiver;

		// Keeps the original title so buildTitle can add the date to it again on each resume.
		baseTitle = args.getString("pageTitle");
		configureFromDictionary(LiftStatusManager.getInstance().resortData);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.generalrefresh_main, menu);
		pa.configureMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_generalrefresh) {
			// The spinner is shown only when refreshIfDue reports that a refresh was started.
			// onPause clears it.
			if (LiftStatusManager.getInstance().refreshIfDue(true))
				ResortApp.toggleSpinner("");
		}
		
		return true;
	}

	@Override
	public void onPause() {
		
		ResortApp.toggleSpinner(null);
	
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		buildTitle();
	}

	@Override
	public void onStart() {
		super.onStart();
		ResortApp.logScreenView("Report", "Lifts");
	}

	public static String[] getServiceLabels() { return serviceLabels; }
	public static String[] getPatrolOptions() { return patrolLabels; }

	/**
	 * The config is ignored.
	 */
	public static LiftsViewController newInstance(Dictionary config) {

		return new LiftsViewController();
	}
}
