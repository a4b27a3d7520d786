/*
 * Shows push notifications in two modes chosen by activeTabIndex. Tab 0 lists recent messages, one
 * section per ListModel in PushwooshManager.tagConfig, with day headers. Tab 1 shows the topic
 * list as a single section of toggles. Row counts, row holders, headers and footers all depend on
 * the active tab. On each resume it asks Pushwoosh for the push history, at most once a minute and
 * only when online. It then recomputes every topic's "enabled" flag. The hideHeader argument opens
 * the topics tab directly and hides the tabs.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.GeofenceManager;
import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.PostedTask;
import app.core.PushwooshManager;
import app.core.ResortApp;
import model.Dictionary;
import model.ListModel;

import com.google.android.material.tabs.TabLayout;
import com.welriria.FALLSCREEK.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushViewController extends TableFragment {

	/**
	 * Formats section headers for messages older than yesterday. timeFormatter is exposed through
	 * getTimeFormatter.
	 */
	private static final SimpleDateFormat dayFormatter = new SimpleDateFormat("EEEE LLLL d");
	private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mm a");
	/**
	 * 0 selects recent messages and 1 selects topics. onCreate sets it from hideHeader.
	 */
	int activeTabIndex;

	private final Runnable refreshRunnable = new PostedTask(1);
	private final BroadcastReceiver receiver = new BroadcastDispatcher(this, 15);

	private final TabLayout.OnTabSelectedListener headerListener = new TabSelectionListener(this, 0);

	@Override
	public int numberOfRowsInSection(int section) {

		// Tab 1 always has a single section holding every topic.
		return activeTabIndex == 0 ? ((ListModel) PushwooshManager.getInstance().tagConfig.get(section)).items.size() :
				PushwooshManager.getInstance().topics.items.size();
	}

	@Override
	public int numberOfSections() {

		return activeTabIndex == 0 ? PushwooshManager.getInstance().tagConfig.items.size() : 1;
	}

	/**
	 * Reads from tagConfig whatever the active tab.
	 */
	public Dictionary dictionaryForSectionRow(IndexPath index) {

		ListModel aList = (ListModel) PushwooshManager.getInstance().tagConfig.get(index.section);
		return (Dictionary) aList.get(index.row);
	}

	@Override
	public ListRowHolder holderForType(int type) {

		return activeTabIndex == 0 ? new MessageRowHolder(this) : new NotificationToggleHolder(this);
	}

	@Override
	public String titleForFooterInSection(int section) {

		String footer = null;
		String resortName = ResortApp.resortManager.getResortName();

		if (activeTabIndex == 0) {

			// On tab 0, only the first section can have a footer, and only when there are no
			// recent messages.
			if (section == 0) {
				int recentMessages = ((ListModel) PushwooshManager.getInstance().tagConfig.get(0)).items.size();
				if (recentMessages == 0)
					footer = String.format(getString(R.string.recentMessageFooter), resortName);
			}
		} else {
			// On tab 1 its only section gets this explanation, with the resort name filled in.
			footer = "Choose the topics on which the resort may send you messages.\n\n" +
					"When you choose \u201cAll topics while I'm near " + resortName + "\u201d, and you are at or near " +
					resortName + ", you will receive all messages, regardless of your other topic settings.";
		}
		return footer;
	}

	@Override
	public String titleForHeaderInSection(int section) {

		String title = null;

		if (activeTabIndex == 0) {

			ListModel aList = (ListModel) PushwooshManager.getInstance().tagConfig.get(section);

			// Each header comes from the date of the section's first message. It reads "Today" or
			// "Yesterday", or the formatted day otherwise; empty sections get no header.
			if (aList.items.size() > 0) {

				Dictionary dict = (Dictionary) aList.get(0);
				Date aDate = dict.getDate("date");
				if (GeoUtils.isSameDay(null, aDate))
					title = "Today";
				else {
					// "Yesterday" is checked against the current time minus one day.
					Date yDay = new Date(System.currentTimeMillis() - ResortApp.oneDayMillis);
					if (GeoUtils.isSameDay(yDay, aDate))
						title = "Yesterday";
					else
						title = dayFormatter.format(aDate);
				}
			}
		}

		return title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resID = R.layout.fragview_push;
		isGrouped = true;

		lFilter = new IntentFilter(PushwooshManager.PUSH_HISTORY_ACTION);
		lReceiver = receiver;

		footersEnabled(true);

		// With hideHeader set, the screen opens on the topics tab.
		activeTabIndex = (args.getBoolean("hideHeader")) ? 1 : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		View headerGroup = rootView.findViewById(R.id.headerGroup);
		// The tab header is hidden in topics-only mode. Otherwise two tabs are added, and the
		// first is selected before the listener is attached.
		if (activeTabIndex == 1)
			headerGroup.setVisibility(View.GONE);
		else {

			TabLayout pushTab = rootView.findViewById(R.id.pushTab);

			TabLayout.Tab recentTab = pushTab.newTab();
			recentTab.setText("Recent Messages");
			pushTab.addTab(recentTab);

			TabLayout.Tab topicsTab = pushTab.newTab();
			topicsTab.setText("Subscribed Topics");
			pushTab.addTab(topicsTab);

			pushTab.getTabAt(0).select();

			pushTab.addOnTabSelectedListener(headerListener);
		}

		return rootView;
	}

	@Override
	public void onPause() {

		ResortApp.toggleSpinner(null);

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		PushwooshManager pushMan = PushwooshManager.getInstance();

		// The history is refetched only when more than 60000 ms have passed since lastTagsUpdate.
		// For example, if the tags were updated 30 seconds ago, nothing is sent.
		if (System.currentTimeMillis() > pushMan.lastTagsUpdate.getTime() + 60000L) {

			if (ResortApp.isNetworkAvailable()) {

				Dictionary codeD = (Dictionary) ResortApp.resortManager.settings.get("pushCode");
				String applicationCode = codeD.getString("productionCode");

				Dictionary dict = new Dictionary();
				Dictionary pWDict = new Dictionary();

				// Dictionary.put takes the value first and the key second. The request is {auth,
				// searchBy "applicationCode", value <production code>, limitMessages 15}, wrapped
				// under "request".
				pWDict.put(pushMan.remoteKey, "auth");
				pWDict.put("applicationCode", "searchBy");
				pWDict.put(applicationCode, "value");
				pWDict.put(15, "limitMessages");
				dict.put(pWDict, "request");

				String url = "https://cp.pushwoosh.com/json/1.3/getPushHistory";
				pushMan.postJson(dict, url);

				// The spinner shown here is cleared in onPause.
				ResortApp.toggleSpinner("");
			} else {
				ResortApp.showNoInternetAlert("Cannot retrieve messages");
			}
		}

        // -- mark each topic enabled from the current tags and summary channel state
        if (pushMan.tags != null) {

			// If the summary channel is off, every topic is disabled. The basedistance topic is
			// enabled only when RT-InResortPushAllowed is set and the geofence pendingState is not
			// -1. Any other topic is enabled only when its tag value is above 0, and a missing tag
			// counts as 0.
			boolean masterEnabled = PushwooshManager.isSummaryChannelEnabled();

			for (Object item : pushMan.topics.items) {

				Dictionary topic = (Dictionary) item;
				String key = topic.getString("pw_notification_tag_name");

				String baseTag = "basedistance";
				boolean satisfied = true;

				if (!masterEnabled)
					satisfied = false;
				else if (baseTag.equals(key)) {

					satisfied = false;
					if (KeyHelper.getBoolean("RT-InResortPushAllowed")) {
						int geoState = GeofenceManager.getInstance().pendingState;
						if (geoState != -1)
							satisfied = true;
					}
				}
				else {
					if (pushMan.tags.getInt(key, 0) <= 0)
						satisfied = false;
				}

				topic.put(satisfied, "enabled");
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ResortApp.logScreenView("Report", "Notifications");
	}

	@Override
	public void tappedAt(IndexPath index) {

		Dictionary dict = dictionaryForSectionRow(index);

		// Opens the message's url in a web view, using the message title.
		WebViewController wVC = WebViewController.newInstance(dict.getString("url"), dict.getString("title"));

		pa.replaceFragment(wVC);
	}

	/**
	 * pushHistory is ignored, and the page title is always "Subscribed Topics".
	 */
	public static PushViewController newInstance(Dictionary pushHistory) {

		PushViewController pVC = new PushViewController();
		pVC.args.putString("pageTitle", "Subscribed Topics");

		return pVC;
	}

	public static Runnable getRefreshRunnable(PushViewController pushVC) {
		return pushVC.refreshRunnable;
	}

	public static SimpleDateFormat getTimeFormatter() {
		return timeFormatter;
	}
}
