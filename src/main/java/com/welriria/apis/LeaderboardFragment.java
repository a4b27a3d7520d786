/*
 * Shows the leaderboard as a grouped table with two sections: section 0 has one row, and section 1
 * has one row per entry of the summary's "leaderboard" list. Both sections stay empty until
 * LeaderboardManager has a summary. Interval tabs, stat tabs and an options menu choose the order
 * mode, season, date span and group, and each choice is stored through KeyHelper keys.
 * updateDateRange writes the resulting start and end dates into the manager's leaderboardParams.
 * onCreateView must run before updateSeasonTabs, selectSpanTab and updateDateRange, because they
 * use the tabs, span label and date pickers it creates. onResume fetches groups and the
 * leaderboard again when the stored refresh times are missing or stale.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.DateUtils;
import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortApp;
import app.core.ResortConfig;
import app.core.TaskHandler;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.welriria.FALLSCREEK.R;

import model.Dictionary;
import model.ListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LeaderboardFragment extends TableFragment {

	/**
	 * Parallel to the first four statKeys, with one label per stat in the same order.
	 */
	public static final String[] imperialUnitLabels = {"Vertical ft", "Surface mi", "Avg mph", "Max mph", };
	public static final String[] metricUnitLabels = {"Vertical m", "Surface km", "Avg km/h", "Max km/h", };
	/**
	 * Used by index throughout: 0 vertical, 1 surface distance, 2 average speed, 3 maximum speed,
	 * 4 days skied, 5 tracks.
	 */
	public static final String[] statKeys = {"total_distance_vertical", "total_distance_surface", "speed_average",
	"speed_max", "total_days_skied", "total_tracks"};

	/**
	 * "LLLL" gives the stand-alone full month name, used for the month span label.
	 */
	public static final SimpleDateFormat monthNameFormat = new SimpleDateFormat("LLLL");
	public static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("MMMM d");
	public static final SimpleDateFormat shortDayFormat = new SimpleDateFormat("MMM d");

	/**
	 * A shared scratch calendar, reset with setTime before each use in onCreateView and
	 * updateDateRange.
	 */
	public final GregorianCalendar calendar = new GregorianCalendar();

	public TextView spanLabel;
	public TabLayout intervalTabs;
	public TabLayout leaderTabs;
	public TextView groupNameView;
	public View pickerPopupView;
	public DatePicker startPicker;
	public DatePicker endPicker;
	public String seasonYear;
	public boolean viewReady;

	/**
	 * -1 means the tab is not shown; onCreateView assigns the positions of the tabs it adds.
	 */
	public int vertTabIdx = -1;
	public int daysTabIdx = -1;
	public int tracksTabIdx = -1;

	public final LeaderboardSelectionListener intervalTabListener = new LeaderboardSelectionListener(this, 0);
	public final LeaderboardSelectionListener leaderTabListener = new LeaderboardSelectionListener(this, 1);
	public final BroadcastDispatcher broadcastReceiver = new BroadcastDispatcher(this, 0);
	public final FragmentResultListener resultListener = new FragmentResultListener(this, 1);

	@Override
	public final ListRowHolder holderForType(int type){

		return new LeaderRowHolder(this);
	}

	@Override
	public final int numberOfSections(){

		return 2;
	}

	@Override
	public final int numberOfRowsInSection(int section){

		LeaderboardManager manager = LeaderboardManager.getInstance();

		Dictionary user = manager.leaderboardSummary;

		// Section 1 requires the summary's "leaderboard" value to be a ListModel. With no summary,
		// both sections report zero rows.
		return user != null ? (section == 0 ? 1 : ((ListModel)user.get("leaderboard")).items.size()) : 0;
	}

	@Override
	public final String titleForFooterInSection(int section){

		// Only section 0 gets a footer, with a single-space title; section 1 returns null.
		return section == 0 ? " " : null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		resID = R.layout.fragview_leader;

		isGrouped = true;

		footersEnabled(true);

		// lFilter and lReceiver are set as a pair, so the settings, auth and leaderboard actions
		// below go with broadcastReceiver.
		lFilter = new IntentFilter(InfoViewController.NOTE_SETTINGSCHANGED);
		lFilter.addAction(ProfileManager.authChangedAction);
		lFilter.addAction(LeaderboardManager.LEADER_SUMMARY_ACTION);
		lFilter.addAction(LeaderboardManager.LEADER_USER_INFO_UPDATED_ACTION);
		lFilter.addAction(LeaderboardManager.LEADER_IMAGE_LOADED_ACTION);
		lFilter.addAction(LeaderboardManager.LEAD_USER_UPDATED_ACTION);
		lFilter.addAction(LeaderboardManager.LEAD_LOG_POSTED_ACTION);
		lFilter.addAction(LeaderboardManager.LEADER_ERROR_ACTION);
		lFilter.addAction(LeaderboardManager.LEADER_GROUPS_UPDATED_ACTION);

		lReceiver = broadcastReceiver;

		// Results posted under the key "LeaderDetailController" on the parent fragment manager
		// reach resultListener while this fragment is at least started.
		getParentFragmentManager().setFragmentResultListener("LeaderDetailController", this, resultListener);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

		// Clearing first stops repeated calls from stacking duplicate items on the inflated menu.
		menu.clear();

		inflater.inflate(R.menu.leaderboard, menu);

		menu.setGroupDividerEnabled(true);

		Menu submenu = menu.findItem(R.id.leaderMode).getSubMenu();

		Dictionary stats = ResortApp.resortManager.buildDefaultStats();

		// Each order mode is removed when the default stats lack its stat, so the submenu keeps
		// only modes whose stat exists.
		if(!stats.has(statKeys[0])){

			submenu.removeItem(R.id.leaderModeVertical);
		}

		if(!stats.has(statKeys[1])){

			submenu.removeItem(R.id.leaderModeDistance);
		}

		if(!stats.has(statKeys[2])){

			submenu.removeItem(R.id.leaderModeAvgSpeed);
		}

		if(!stats.has(statKeys[3])){

			submenu.removeItem(R.id.leaderModeMaxSpeed);
		}

		submenu.setGroupCheckable(R.id.leaderModeGroup, true, true);

		// The guard avoids getItem on an empty submenu. The stored order mode is used as a
		// position among the items that remain.
		if(submenu.size() > 0){

			MenuItem item = submenu.getItem(KeyHelper.getInt("RT-LeaderboardOrderMode"));

			item.setChecked(true);
		}

		ResortConfig config = ResortApp.resortManager;

		// Season choices appear only when currentYear is above leaderboardBaseYear, that is, when
		// more than one season exists.
		if(config.currentYear > config.settings.getInt("leaderboardBaseYear")){

			int offset = submenu.size();

			config = ResortApp.resortManager;

			int baseYear = config.settings.getInt("leaderboardBaseYear");

			ArrayList<Integer> years = new ArrayList(10);

			// Years run newest first, so index 0 is the current season. With currentYear two above
			// the base year, this gives three entries.
			for(int y = config.currentYear; y >= baseYear; y--){ years.add(y); }

			Dictionary options = config.buildSeasonTitles(years, false);

			for(int i = 0; i < options.map.size(); i++){

				// Each season item's id is its offset i from the current season. Its order, i +
				// offset, places it after the order-mode items, and its title is looked up under
				// the decimal string of i.
				MenuItem item = submenu.add(R.id.leaderCalendarGroup, i, i + offset, options.getString(String.format("%d", i)));

				if(i == KeyHelper.getInt("RT-LeaderboardSeasonOffset")){

					item.setChecked(true);
				}
			}

			submenu.setGroupCheckable(R.id.leaderCalendarGroup, true, true);
		}

		submenu = menu.findItem(R.id.menu_leaderGroup).getSubMenu();

		MenuItem item = submenu.findItem(R.id.item_manage);
		item.setIcon(ResortApp.getTintedDrawable(R.drawable.slider_horizontal_3, R.color.popupForegroundColor));

		LeaderboardManager manager = LeaderboardManager.getInstance();

		// The group list appears only when the user has memberships. "Public Leaderboard" gets id
		// 0 and each group gets its group_id, matching the ids that onOptionsItemSelected reads
		// back.
		if(manager.groupMemberships.items.size() > 0){

			item = submenu.add(R.id.leaderGroupList, 0, 0, "Public Leaderboard");
			item.setIcon(ResortApp.getTintedDrawable(R.drawable.person_3, R.color.popupForegroundColor));

			Drawable memberIcon = ResortApp.getTintedDrawable(R.drawable.person_2, R.color.popupForegroundColor);

			for(int i = 0, c = LeaderboardManager.getInstance().groupMemberships.items.size(); i < c; i++){

				Dictionary membership = (Dictionary)LeaderboardManager.getInstance().groupMemberships.get(i);

				item = submenu.add(R.id.leaderGroupList, membership.getInt("group_id"), 0, membership.getString("group_name"));
				item.setIcon(memberIcon);
			}

			submenu.setGroupCheckable(R.id.leaderGroupList, true, true);

			submenu.findItem(LeaderboardManager.getInstance().selectedGroupId).setChecked(true);
		}

		pa.configureMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item){

		int itemId = item.getItemId();

		int groupId = item.getGroupId();

		if(groupId == R.id.leaderModeGroup){

			// The item's order value, not its id, is what gets stored as the order mode.
			int orderMode = item.getOrder();

			KeyHelper.putInt(orderMode, "RT-LeaderboardOrderMode");

			TabLayout.Tab tab = leaderTabs.getTabAt(0);

			tab.select();

			item.setChecked(true);

			return true;
		}
		else if(groupId == R.id.leaderCalendarGroup){

			// The item id here is the season offset, 0 for the current season, and not a calendar
			// year.
			int year = item.getItemId();

			KeyHelper.putInt(year, "RT-LeaderboardSeasonOffset");

			// updateSeasonTabs must run first. It adds or removes the four short-span tabs, and
			// selectSpanTab(4) then picks whichever tab is last, which is the season tab.
			updateSeasonTabs();
			selectSpanTab(4);

			updateDateRange(4, year);

			item.setChecked(true);

			return true;
		}
		else if(groupId == R.id.leaderGroupExtras){

			GroupListController fragment = new GroupListController();

			fragment.args.putString("pageTitle", "Location Sharing");

			pa.pushFragment(fragment, "User & Group Settings");

			return true;
		}
		else if(groupId == R.id.leaderGroupList){

			// Id 0 is the public leaderboard and clears both the selected group and the group
			// name. A positive id selects that group, and the name is blank if no membership
			// matches it.
			if(itemId > 0){

				Dictionary membership = LeaderboardManager.getInstance().findMembership(itemId);

				LeaderboardManager.getInstance().selectedGroupId = itemId;

				groupNameView.setText(membership != null ? membership.getString("group_name") : null);
			}
			else{

				LeaderboardManager.getInstance().selectedGroupId = 0;

				groupNameView.setText(null);
			}

			// In both cases the leaderboard is fetched again for the new group selection.
			LeaderboardManager.getInstance().fetchLeaderboard();

			item.setChecked(true);

			return true;
		}
		else if(itemId == R.id.leaderInfo){

			WebViewController fragment = WebViewController.newInstance("file:///android_asset/help/Leaderboard.html", "Leaderboard");

			pa.showPopup(fragment, "leaderInfo");

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View root = super.onCreateView(inflater, container, savedInstanceState);

		// The interval strip starts with only a "Season" tab; updateSeasonTabs adds the others
		// when the current season is selected.
		TabLayout tabs = root.findViewById(R.id.intervalType);

		intervalTabs = tabs;

		TabLayout.Tab tab = tabs.newTab();
		tab.setText("Season");
		tabs.addTab(tab);

		tabs = root.findViewById(R.id.leaderType);

		leaderTabs = tabs;

		ResortConfig config = ResortApp.resortManager;

		Dictionary stats = config.buildDefaultStats();

		// A single "Vert" tab covers both vertical and surface stats, so it is added if either one
		// exists.
		if(stats.has(statKeys[0]) || stats.has(statKeys[1])){

			vertTabIdx = 0;

			tab = tabs.newTab();
			tab.setText("Vert");
			tabs.addTab(tab);
		}

		if(stats.has(statKeys[4])){

			// Tab positions depend on which earlier tabs exist. With no Vert tab, Days is 0 and
			// Tracks is 1; with all three tabs they are 0, 1 and 2.
			daysTabIdx = vertTabIdx + 1;

			tab = tabs.newTab();
			tab.setText("Days");
			tabs.addTab(tab);
		}

		if(stats.has(statKeys[5])){

			tracksTabIdx = Math.max(vertTabIdx, daysTabIdx) + 1;

			tab = tabs.newTab();
			tab.setText("Tracks");
			tabs.addTab(tab);
		}

		// Added before the saved tab is selected further down, so that selection reaches
		// leaderTabListener.
		tabs.addOnTabSelectedListener(leaderTabListener);

		// the first tab keeps its own width instead of sharing the strip evenly
		View tabStrip = tabs.getChildAt(0);
		// The casts assume the tab layout's first child is a LinearLayout whose first child is the
		// first tab's view. Any other internal layout throws here.
		tabStrip = ((LinearLayout)tabStrip).getChildAt(0);

		ViewGroup.LayoutParams params = tabStrip.getLayoutParams();
		((LinearLayout.LayoutParams)params).width = LinearLayout.LayoutParams.WRAP_CONTENT;
		((LinearLayout.LayoutParams)params).weight = 0.0f;
		tabStrip.setLayoutParams(params);

		TextView spanLabel = root.findViewById(R.id.intervalSpan);

		this.spanLabel = spanLabel;

		spanLabel.setOnClickListener(new ActionClickListener(this, 0));

		groupNameView = root.findViewById(R.id.groupName);

		// Inflated without a parent, so the pickers live in this detached popup view.
		pickerPopupView = inflater.inflate(R.layout.popup_dates, null);

		TextView caption = pickerPopupView.findViewById(R.id.caption);
		caption.setVisibility(View.GONE);

		startPicker = pickerPopupView.findViewById(R.id.startPicker);
		endPicker = pickerPopupView.findViewById(R.id.endPicker);

		TaskHandler range = ResortApp.resortManager.getSeasonRange(ResortApp.resortManager.currentYear);

		Date endDate = (Date)range.secondary;
		Date startDate = (Date)range.primary;

		// Both pickers are limited to the current season's range from getSeasonRange.
		startPicker.setMinDate(startDate.getTime());
		startPicker.setMaxDate(endDate.getTime());

		endPicker.setMinDate(startDate.getTime());
		endPicker.setMaxDate(endDate.getTime());

		Calendar c = calendar;

		// The pickers start at the saved custom dates, or at today when none were saved.
		Date date = KeyHelper.getDate("RT-LeaderBoardCustomStartDate");

		c.setTime(date != null ? date : new Date());
		startPicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

		date = KeyHelper.getDate("RT-LeaderboardCustomEndDate");

		c.setTime(date != null ? date : new Date());
		endPicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

		// Only the start picker has a change listener.
		startPicker.setOnDateChangedListener(new DateChangeListener(this));

		int index = KeyHelper.getInt("RT-LeaderboardSelectedOrder");

		// The saved order index must name an existing tab, because getTabAt returns null for an
		// index out of range.
		tab = leaderTabs.getTabAt(index);
		tab.select();

		// Season tabs are set up before the saved span is selected, since selectSpanTab indexes
		// into the tabs that updateSeasonTabs builds.
		updateSeasonTabs();
		selectSpanTab(KeyHelper.getInt("RT-LeaderboardSpanMode"));

		Dictionary membership = LeaderboardManager.getInstance().findMembership(LeaderboardManager.getInstance().selectedGroupId);

		groupNameView.setText(membership != null ? membership.getString("group_name") : null);

		// Set last, after every view field above has been assigned.
		viewReady = true;

		return root;
	}

	@Override
	public final void onResume(){

		super.onResume();

		showPrivacyAlerts();

		LeaderboardManager manager = LeaderboardManager.getInstance();

		// Groups are fetched again when no refresh time is stored or it is more than an hour old
		// (3,600,000 ms).
		if(manager.lastLeaderboardRefresh == null || System.currentTimeMillis() > manager.lastLeaderboardRefresh.getTime() + 1000 * 60 * 60){

			manager.fetchUserGroups(null);
		}

		// The leaderboard itself is fetched again when it has never been updated or after two
		// hours (7,200,000 ms).
		if(LeaderboardManager.getInstance().leaderboardUpdated == null || System.currentTimeMillis() > LeaderboardManager.getInstance().leaderboardUpdated.getTime() + 1000 * 60 * 60 * 2){

			LeaderboardManager.getInstance().fetchLeaderboard();
		}
	}

	@Override
	public final void onStart(){

		super.onStart();

		ResortApp.logScreenView("Activity", "Leaderboard");
	}

	public final void showPrivacyAlerts(){

		boolean flagged = KeyHelper.getBoolean("RT-LeaderboardConsentFlagged");

		// The consent dialog takes priority: when it is shown, the method returns, so at most one
		// dialog opens per call.
		if(!flagged && LeaderboardManager.getInstance().currentUserInfo != null){

			AlertDialog.Builder builder;

			builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
			builder = builder.setTitle("Your Privacy");

			String message = "You have allowed the app to post your tracking statistics to the leaderboard. It will identify you by the Display Name you provided in your account, along with any picture you have provided.";

			builder.setMessage(message);
			builder.setPositiveButton("OK", new DialogButtonListener(4));

			pa.showDialog(builder.create(), "ConsentAlert", false, false);

			return;
		}

		// From here on, the method acts only when ResortApp.resortId is 17.
		if(ResortApp.resortId != 17){

			return;
		}

		AlertDialog.Builder builder;

		int shownCount = KeyHelper.getInt("RT-LeaderboardChangeFlaggedCount");

		// The change notice is shown while its stored count is below 4 and the stored date is not
		// the same day according to GeoUtils.isSameDay. The listener receives the current count.
		if(shownCount < 4 && !GeoUtils.isSameDay(null, KeyHelper.getDate("RT-LeaderboardChangeFlaggedDate"))){

			builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
			builder = builder.setTitle("Leaderboard Change");

			String message = "Hello Skier. Moving forward, the public leaderboard will now display only 'Days Skied'.\n\nWhile 'Vertical Skied' and other stats will no longer appear on the public leaderboard, you can still track them within the app.\n\nThanks, Alpine Ridge Resort.";

			builder.setMessage(message);
			builder.setPositiveButton("OK", new ConsentAlertListener(shownCount));

			pa.showDialog(builder.create(), "ConsentAlert", false, false);
		}
	}

	// past seasons only offer the season tab; the current season also offers custom, day, week and month
	public final void updateSeasonTabs(){


		// Detached while tabs are removed or inserted, so selection changes caused by those edits
		// do not reach intervalTabListener.
		intervalTabs.removeOnTabSelectedListener(intervalTabListener);

		int cnt;

		if(KeyHelper.getInt("RT-LeaderboardSeasonOffset") != 0){

			cnt = intervalTabs.getTabCount();

			// The count checks make repeated calls harmless. Four tabs are removed only when all
			// five exist, and added only when just the season tab is left, so Season stays last in
			// both cases.
			if(cnt == 5){

				intervalTabs.removeTabAt(0);
				intervalTabs.removeTabAt(0);
				intervalTabs.removeTabAt(0);
				intervalTabs.removeTabAt(0);

				// The lone remaining tab gets a transparent indicator, and the strip is disabled.
				intervalTabs.setSelectedTabIndicatorColor(Color.parseColor("#00FFFFFF"));

				intervalTabs.setEnabled(false);
			}
		}
		else{

			cnt = intervalTabs.getTabCount();

			if(cnt == 1){

				TabLayout.Tab tab = intervalTabs.newTab();
				tab.setText("Custom");
				intervalTabs.addTab(tab, 0);

				tab = intervalTabs.newTab();
				tab.setText("Day");
				intervalTabs.addTab(tab, 1);

				tab = intervalTabs.newTab();
				tab.setText("Week");
				intervalTabs.addTab(tab, 2);

				tab = intervalTabs.newTab();
				tab.setText("Month");
				intervalTabs.addTab(tab, 3);

				intervalTabs.setSelectedTabIndicatorColor(ResortApp.instance.getColor(R.color.themeColor));

				intervalTabs.setEnabled(true);
			}
		}

		intervalTabs.addOnTabSelectedListener(intervalTabListener);

	}

	public final void selectSpanTab(int index){

		// Span 4 means the season tab, which updateSeasonTabs keeps last: index 4 with five tabs,
		// index 0 with one.
		if(index == 4){

			TabLayout.Tab tab = intervalTabs.getTabAt(intervalTabs.getTabCount() - 1);

			tab.select();

			// Past seasons show the year in the tab text, using seasonYear as it stands when this
			// runs.
			tab.setText(KeyHelper.getInt("RT-LeaderboardSeasonOffset") == 0 ? "Season" : seasonYear + " Season");
		}
		else{

			TabLayout.Tab tab = intervalTabs.getTabAt(index);

			tab.select();
		}
	}

	public final void updateDateRange(int selectedSpan, int seasonOffset){

		Date start = null;
		Date end = null;

		ResortConfig config = ResortApp.resortManager;

		// Offsets that reach back before leaderboardBaseYear are clamped to that year.
		int year = config.currentYear - seasonOffset;

		if(year < config.settings.getInt("leaderboardBaseYear")){

			year = config.settings.getInt("leaderboardBaseYear");
		}

		seasonYear = String.format("%d", year);

		// When the resort is not southern, the label appends the year minus 1999, so a year value
		// of 2030 reads "2030-31".
		if(!ResortApp.resortManager.southern){

			seasonYear += String.format("-%d", year - 1999);
		}

		String y;

		if(selectedSpan == 4){

			TaskHandler yearRange = ResortApp.resortManager.getSeasonRange(year);

			Date seasonEnd = (Date)yearRange.secondary;

			start = (Date)yearRange.primary;

			end = seasonEnd;

			// The span label shows the season year only for the current season; past seasons leave
			// it empty.
			y = seasonOffset == 0 ? seasonYear : "";

			spanLabel.setText(y);
		}
		else{

			Date today = new Date();

			GregorianCalendar c = calendar;

			c.setTime(today);

			int day = c.get(Calendar.DAY_OF_MONTH);
			int dayOfWeek1 = c.get(Calendar.DAY_OF_WEEK);								//--1 based
			int month0 = c.get(Calendar.MONTH);											//--0 based
			int month1 = month0 + 1;													//--1 based
			int year1 = c.get(Calendar.YEAR);

			if(selectedSpan == 0){

				// DatePicker months are 0-based, hence the + 1 for makeDate's 1-based month.
				start = GeoUtils.makeDate(startPicker.getDayOfMonth(), startPicker.getMonth() + 1, startPicker.getYear());
				end = GeoUtils.makeDate(endPicker.getDayOfMonth(), endPicker.getMonth() + 1, endPicker.getYear());

				spanLabel.setText(" " + shortDayFormat.format(start) + "-" + shortDayFormat.format(end) + " ");
			}
			else if(selectedSpan == 1){

				start = GeoUtils.makeDate(day, month1, year1);
				end = start;

				spanLabel.setText(dayMonthFormat.format(start));
			}
			else if(selectedSpan == 2){

				// DAY_OF_WEEK is 1 for Sunday, so this steps back to the week's Sunday. On
				// Wednesday the 10th (day of week 4), the week runs from 7 to 13.
				int value = day - (dayOfWeek1 - 1);

				start = GeoUtils.makeDate(value, month1, year1);
				end = GeoUtils.makeDate(value + 6, month1, year1);

				spanLabel.setText(shortDayFormat.format(start) + "-" + shortDayFormat.format(end));
			}
			else if(selectedSpan != 3){

				// Any other span code leaves both dates null.
				start = null;
				end = null;
			}
			else{

				// Below, month0 + 2 is next month in makeDate's 1-based numbering.
				start = GeoUtils.makeDate(1, month1, year1);

				// one day before the first of next month
				end = new Date(GeoUtils.makeDate(1, month0 + 2, year1).getTime() - ResortApp.oneDayMillis);

				spanLabel.setText(monthNameFormat.format(start));
			}
		}

		if(selectedSpan == 0){

			spanLabel.setTextColor(ResortApp.instance.getColor(R.color.valueColor));
			spanLabel.setBackground(ResortApp.instance.getDrawable(R.drawable.roundedbackground5));
		}
		else{

			spanLabel.setTextColor(Color.BLACK);
			spanLabel.setBackground(null);
		}

		// Dates are stored as ISO strings under "start_date" and "end_date"; put takes the value
		// first and the key second.
		LeaderboardManager.getInstance().leaderboardParams.put(DateUtils.formatIsoDate(start), "start_date");
		LeaderboardManager.getInstance().leaderboardParams.put(DateUtils.formatIsoDate(end), "end_date");
	}

	@Override
	public final void tappedAt(IndexPath ipath){

		// Only the section-0 row reacts to taps, opening the profile manage dialog; leaderboard
		// entries do nothing here.
		if(ipath.section == 0){

			ProfileManager pm = ProfileManager.getInstance();

			pm.showManageDialog(pa, false);
		}
	}
}
