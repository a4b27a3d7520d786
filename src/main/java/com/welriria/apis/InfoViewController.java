/*
 * Shows one of three preference screens (main, track or refresh), chosen by the "prefType"
 * argument, and applies the changes the user makes. onCreatePreferences inflates the XML resource
 * of that name and removes entries that do not apply to this resort or device. While the fragment
 * is resumed it listens for shared-preference changes, refreshing summaries and list titles and
 * setting the changed flag. onStop then applies the changed values and broadcasts
 * NOTE_SETTINGSCHANGED. Refresh-interval rows open a minute picker whose listener finds the key
 * being edited through getActiveRefreshKey.
 */
package com.welriria.apis;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.core.AppState;
import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.ProfileManager;
import app.core.ResortApp;
import model.Dictionary;
import model.ListModel;
import app.main.MainActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.welriria.FALLSCREEK.R;

import java.util.Iterator;

public class InfoViewController extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Each screen type names both the XML resource looked up in onCreatePreferences and the
	 * preference key that opens that screen in onPreferenceTreeClick.
	 */
	public static final String kPreferencesMain = "preferences_main";
	public static final String kPreferencesTrack = "preferences_track";
	public static final String kPreferencesRefresh = "preferences_refresh";

    /**
     * Broadcast once from onStop, and only if a preference on the screen changed.
     */
    public static final String NOTE_SETTINGSCHANGED = ResortApp.packageName + ".settingsChanged";

	/**
	 * Parallel to keys: controllers[i] is the view that keys[i] sets the interval for, so both
	 * arrays must keep the same order and length.
	 */
	private static final String[] controllers = {
			"ConditionsViewController",
			"LiftsViewController",
			"EventViewController",
			"DealViewController",
			"ParkingViewController",
			"PhotoViewController",
			"TrailViewController",
			"CamViewController"
	};

	private static final String[] keys = {
			"RT-RefreshIntervalConditions",
			"RT-RefreshIntervalLifts",
			"RT-RefreshIntervalEvents",
			"RT-RefreshIntervalDeals",
			"RT-RefreshIntervalParking",
			"RT-RefreshIntervalPhotos",
			"RT-RefreshIntervalTrails",
			"RT-RefreshIntervalCams"
	};

	/**
	 * Set by onSharedPreferenceChanged and cleared by onStop after the changes are applied.
	 */
	private boolean changed = false;
	/**
	 * Holds the interval key whose picker is open, so the picker listener knows which preference
	 * to write.
	 */
	private String activeRefreshKey;

	/**
	 * Registered only on the main screen, and unregistered in onDestroy under the same check.
	 */
	private final BroadcastReceiver receiver = new BroadcastDispatcher(this, 10);

	private Resources res;
	Bundle args;
	MainActivity pa;
	private String screenType;
	private SharedPreferences sp;
	/**
	 * oldDrive is the storage choice read when the screen was built. onStop compares it with the
	 * current value to detect a storage switch.
	 */
	private int storageNames, storageValues, oldDrive;

	/**
	 * The config is ignored; the result is always the main screen.
	 */
	public static InfoViewController newInstance(Dictionary config) {
		return newInstance(InfoViewController.kPreferencesMain);
	}

	public static InfoViewController newInstance(String prefsType) {

		InfoViewController controller = new InfoViewController();

		// The bundle is attached before it is filled, which works because the fragment keeps this
		// same Bundle. The "Settings" title is replaced in onCreatePreferences with the screen's
		// own title.
		Bundle args = new Bundle();
		controller.setArguments(args);
		args.putString("prefType", prefsType);
		args.putString("pageTitle", "Settings");

		return controller;
	}

	/**
	 * Picks the storage entry arrays from the current RT-UseCloud value: 0 selects
	 * storageNames/storageValues, and any other value selects the GD variants. It is only called
	 * when the RT-UseCloud preference is present on the screen.
	 */
	private void configureDrivePref() {

		ListPreference storePref = findPreference("RT-UseCloud");
		if (KeyHelper.getInt("RT-UseCloud") == 0) {
			storageNames = R.array.storageNames;
			storageValues = R.array.storageValues;
		}
		else {
			storageNames = R.array.storageNamesGD;
			storageValues = R.array.storageValuesGD;
		}
		storePref.setEntries(storePref.getContext().getResources().getTextArray(storageNames));
		storePref.setEntryValues(storePref.getContext().getResources().getTextArray(storageValues));
	}

	/**
	 * Returns whether the key's preference is on this screen. It only sets a summary for interval
	 * keys on the refresh screen, turning stored milliseconds into hours and minutes. For example,
	 * 5400000 ms gives 90 min, shown as "1 hr 30 min". 1800000 gives "30 min" and 7200000 gives "2
	 * hr".
	 */
	private boolean setSummaryForKey(String key) {

		Preference pref = findPreference(key);

		if (pref != null) {

			if (screenType.equals(kPreferencesRefresh) && (key.equals("RT-RefreshIntervalConditions") ||
					key.equals("RT-RefreshIntervalLifts") ||
					key.equals("RT-RefreshIntervalEvents") ||
					key.equals("RT-RefreshIntervalDeals") ||
					key.equals("RT-RefreshIntervalParking") ||
					key.equals("RT-RefreshIntervalPhotos") ||
					key.equals("RT-RefreshIntervalTrails") ||
					key.equals("RT-RefreshIntervalCams"))) {

				int lengthMinutes = (int) (KeyHelper.getLong(key) / 60000);

				int hours = lengthMinutes / 60;
				int minutes = lengthMinutes % 60;

				String summary;
				if (hours == 0)
					summary = String.format("%d min", minutes);
				else if (minutes == 0)
					summary = String.format("%d hr", hours);
				else
					summary = String.format("%d hr %d min", hours, minutes);
				pref.setSummary(summary);
			}
		}

		return pref != null;
	}

	/**
	 * For a ListPreference that has entries, sets the title to "<label>:  <selected entry>". The
	 * label resource comes from the key, so only the keys listed below get a label.
	 */
	private void setTitleForKey(String key) {

		Preference pref = findPreference(key);
		if (pref instanceof ListPreference) {

			ListPreference listPref = (ListPreference) pref;

			if (listPref.getEntries().length > 0) {
				int titleIndex = 0;
				if (key.equals("RT-DisplayMetric"))
					titleIndex = R.string.prefUnitTitle;
				else if (key.equals("RT-ActiveSeason"))
					titleIndex = R.string.prefSeasonTitle;
				else if (key.equals("RT-AnalyticsAllowed"))
					titleIndex = R.string.prefAnalyticsTitle;
				else if (key.equals("RT-UseCloud"))
					titleIndex = R.string.prefStorageTitle;
				else if (key.equals("RT-BatteryLevel"))
					titleIndex = R.string.prefLogBatteryTitle;
				else if (key.equals("RT-AutoSuspend"))
					titleIndex = R.string.prefLogSuspendTitle;
				else if (key.equals("RT-TrackReplayRate"))
					titleIndex = R.string.prefReplayRateTitle;
				else if (key.equals("pref_stravaconnect"))
					titleIndex = R.string.prefStravaTitle;

				String title = String.format("%s:  %s", res.getString(titleIndex), listPref.getEntry());
				pref.setTitle(title);
			}
		}
	}

	/**
	 * Only acts on the main screen. The account row reads "not signed in" when there is no user id
	 * or the email is unverified. Otherwise it shows the profile's display name.
	 */
	private void setAccountTitle(String key) {
		if (screenType.equals(kPreferencesMain)) {
			Preference pref = findPreference(key);

			if (key.equals("pref_manageAccount")) {

				String title;
				if ((ProfileManager.getInstance().currentUserId() == null) || ProfileManager.getInstance().needsEmailVerification()) {
					title = "Profile & Account:  not signed in";
				} else {
					title = "Manage Profile: " + "  " + "Signed in as " + ProfileManager.getInstance().profileData.getString("display_name");
				}
				pref.setTitle(title);
			}
		}
	}

	@Override
     public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes the items other fragments added; setHasOptionsMenu(true) in onCreateView is what
		// makes this callback run.
		menu.clear();
     }

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

		// Assumes the host is a MainActivity; pa is used later to swap fragments and to resolve
		// the theme.
		pa = (MainActivity) getActivity();

		args = getArguments();
		screenType = args.getString("prefType");

		res = getResources();
		// The screen type doubles as the XML resource name and as the root key.
		int prefsID = res.getIdentifier(screenType, "xml", ResortApp.packageName);
		setPreferencesFromResource(prefsID, screenType);

		if (screenType.equals(kPreferencesMain)) {

			IntentFilter filter = new IntentFilter(ProfileManager.profileUpdatedAction);
			ResortApp.broadcaster.registerReceiver(receiver, filter);
		}

		sp = getPreferenceScreen().getSharedPreferences();

		PreferenceScreen screen = getPreferenceScreen();
		// The title defined in the XML replaces the default "Settings" title.
		args.putString("pageTitle", screen.getTitle().toString());

		if (screenType.equals(kPreferencesMain)) {

			if (!ResortApp.resortManager.seasonal) {
				Preference p = screen.findPreference("RT-ActiveSeason");
				if (p != null)
					p.getParent().removePreference(p);
			}
		} else if (screenType.equals(kPreferencesTrack)) {

			// Storage cannot be chosen without Play Services, so the row is dropped. Otherwise its
			// entries are set to match the current storage value.
			if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(ResortApp.appContext, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != ConnectionResult.SUCCESS) {
				Preference p = screen.findPreference("RT-UseCloud");
				if (p != null)
					p.getParent().removePreference(p);
			}
			else
				configureDrivePref();

			if (!ResortApp.stravaEnabled) {
				Preference p = screen.findPreference("pref_stravaconnect");
				if (p != null)
					p.getParent().removePreference(p);
			}
		}
		else if (screenType.equals(kPreferencesRefresh)) {
			// For each controller, scans viewItems followed by barItems for a view with that
			// controllerName. If the scan runs off the end, the matching interval row is removed.
			// For example, with 12 views and none named CamViewController, index reaches 12, which
			// equals the size, so RT-RefreshIntervalCams is removed. An empty list also removes
			// the row.
			int idx = 0;
			for (String controller : controllers) {

				Dictionary data;
				// Resort 11 reads its views from the MountainViews plist instead of masterViews.
				// Either way the source is read again on every pass of the loop.
				if (ResortApp.resortId == 11) {
					data = (Dictionary) GeoUtils.loadPlist(null, "MountainViews");
				}
				else {
					data = ResortApp.resortManager.masterViews;
				}

				ListModel viewItems = (ListModel) data.get("viewItems");
				viewItems = new ListModel(viewItems.items.toArray(new model.FlagValue[0])); // the tabs' pages too (barItems)
				viewItems.items.addAll(((ListModel) data.get("barItems")).items);
				Iterator<?> views = viewItems.items.iterator();
				int index = 0;

				// -- a refresh interval is shown only for views this resort has
				while (views.hasNext()) {

					Dictionary view = (Dictionary) views.next();
					// The summary is set on every step of the scan, before the row may be removed.
					setSummaryForKey(keys[idx]);
					String controllerName = view.getString("controllerName");
					if (controllerName.equals(controller))
						break;
					index++;
				}
				if (index == viewItems.items.size())
					screen.removePreference(this.findPreference(keys[idx]));
				idx++;
			}
		}
		// Taken after the screen is built so that onStop can compare it with the value at exit.
		oldDrive = KeyHelper.getInt("RT-UseCloud");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		view.setBackgroundColor(ResortApp.instance.getColor(android.R.color.background_light));

		setDivider(ResortApp.instance.getDrawable(R.drawable.divider_listrow));

		// The 96 px top padding is a fallback used only when the theme does not resolve
		// actionBarSize. Otherwise the padding equals the action bar height in pixels.
		int paddingTop = 96;

		TypedValue typedValue = new TypedValue();
		if (pa.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
			paddingTop = TypedValue.complexToDimensionPixelSize(typedValue.data, res.getDisplayMetrics());
		}
		view.setPadding(0, paddingTop, 0, 0);

		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onDestroy() {

		if (screenType.equals(kPreferencesMain))
			ResortApp.broadcaster.unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override
	public void onPause() {

		// This pairs with the registration in onResume, so changes made while the fragment is
		// paused do not set changed.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public boolean onPreferenceTreeClick(Preference preference) {

		String key = preference.getKey();

		// These keys are logged as screen views, using the preference title.
		if (key.equals(kPreferencesTrack) || key.equals("RT-DisplayMetric") || key.equals("RT-ActiveSeason") ||
				key.equals("pref_notifications") || key.equals("RT-AnalyticsAllowed") || 
				key.equals("pref_refreshDefaults") || key.equals("pref_system")) {
			ResortApp.logScreenView("Action", String.format("Settings: %s", preference.getTitle()));
		}

		if (key.equals("pref_manageAccount")) {

			ProfileManager.getInstance().showManageDialog(pa, true);
			return false;
		} else if (key.equals("pref_notifications")) {

			// With hideHeader set, the push screen starts on its topics tab and its tab header is
			// hidden.
			TableFragment controller = PushViewController.newInstance(null);
			controller.args.putBoolean("hideHeader", true);
			pa.replaceFragment(controller);
			return false;
		} else if (key.equals("RT-UseCloud")) {

			// Rebuilds the entries before the list opens. Returning false lets the default
			// handling show the choices.
			configureDrivePref();
			return false;
		}
		else if (key.equals(kPreferencesTrack)) {

			pa.replaceFragment(newInstance(key));
			return true;
		}
		else if (key.equals(kPreferencesRefresh)) {

			pa.replaceFragment(newInstance(key));
			return true;
		}
		else if (key.equals("RT-RefreshIntervalConditions") ||
				key.equals("RT-RefreshIntervalLifts") ||
				key.equals("RT-RefreshIntervalEvents") ||
				key.equals("RT-RefreshIntervalDeals") ||
				key.equals("RT-RefreshIntervalParking") ||
				key.equals("RT-RefreshIntervalPhotos") ||
				key.equals("RT-RefreshIntervalTrails") ||
				key.equals("RT-RefreshIntervalCams")) {

			// Converts the stored milliseconds into starting values for the picker. For example,
			// 5400000 ms gives 90 minutes, so the picker starts at 1 hour 30 minutes.
			int lengthMinutes = (int) (KeyHelper.getLong(key) / 60000);
			MinuteIntervalPickerDialog picker = new MinuteIntervalPickerDialog(pa,
					timePickerListener, lengthMinutes / 60, lengthMinutes % 60, preference.getTitle());

			// Must be set before show(), because the listener reads it when the time is chosen.
			activeRefreshKey = key;
			picker.show();
			return true;
		}
		else if (key.equals("pref_refreshDefaults")) {

			// Writes -1 to every interval key. While the fragment is resumed, each write also
			// reaches onSharedPreferenceChanged and sets changed.
			for (String k : keys) {
				KeyHelper.putInt(-1, k);
				setSummaryForKey(k);
			}
			return false; // -- already set summary
		}
		else if (key.equals("pref_system")) {

			// Opens the system app-details page for this package.
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", ResortApp.packageName, null);
			intent.setData(uri);
			startActivity(intent);
			return true;
		}
		else if (key.equals("pref_stravaconnect")) {

			StravaFragment stravaFrag = new StravaFragment();

			Bundle stravaArgs = new Bundle();
			stravaFrag.setArguments(stravaArgs);
			stravaArgs.putString("pageTitle", "Strava");
			
			pa.replaceFragment(stravaFrag);
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		// Registering here, and unregistering in onPause, limits change tracking to the visible
		// screen. The titles are then refreshed for each list preference on the current screen.
		super.onResume();

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		if (screenType.equals(kPreferencesMain)) {

			setAccountTitle("pref_manageAccount");
			setTitleForKey("RT-DisplayMetric");
			setTitleForKey("RT-ActiveSeason");
			setTitleForKey("RT-AnalyticsAllowed");
		}
		else if (screenType.equals(kPreferencesTrack)) {

			setTitleForKey("RT-UseCloud");
			setTitleForKey("RT-BatteryLevel");
			setTitleForKey("RT-AutoSuspend");
			setTitleForKey("RT-TrackReplayRate");
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (setSummaryForKey(key)) { // -- key has changed and its preference is on this screen
			changed = true;
			// The title is refreshed too, so the list row shows the newly selected entry.
			setTitleForKey(key);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (screenType.equals(kPreferencesMain)) {
			ResortApp.logScreenView("Action", "Settings");
		}
	}

	@Override
	public void onStop() {

		// Changes are applied once, when the screen stops. On the main screen the units are
		// applied. On the track screen a storage switch is applied, then the battery mode and
		// tracking resume.
		if (changed) {

			if (screenType.equals(kPreferencesMain)) {
				GeoUtils.useMetric = KeyHelper.getBoolean("RT-DisplayMetric");
			}
			else if (screenType.equals(kPreferencesTrack)) {

                int newDrive = KeyHelper.getInt("RT-UseCloud");
			    if (oldDrive != newDrive) {
			        // -- storage location changed
			        if (newDrive != 0) {
			            ResortApp.driveUploadPending = true;
			            KeyHelper.setBoolean("RT-CloudFirstRun", true);
                    }
                    AppState.getInstance().setTrackingFlags(20);
                    ResortApp.selectDataSource(newDrive);
                }
				AppState appState = AppState.getInstance();
				// The RT-BatteryLevel value is used as an index into batteryModes.
				appState.batteryMode = AppState.batteryModes[KeyHelper.getInt("RT-BatteryLevel")];
				appState.resume();
			}

			ResortApp.broadcastAction(NOTE_SETTINGSCHANGED);
			changed = false;
		}

		super.onStop();
	}

	public void setEnabled(String key, boolean enabled) {

		// The key must exist on the current screen.
		Preference pref = findPreference(key);

		pref.setEnabled(enabled);
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new RefreshIntervalListener(this);

	/**
	 * These static helpers let outside code read the active key and refresh titles that are
	 * otherwise private.
	 */
	public static String getActiveRefreshKey(InfoViewController infoViewController) {
		return infoViewController.activeRefreshKey;
	}

	public static void refreshAccountTitle(InfoViewController infoViewController) {
		infoViewController.setAccountTitle("pref_manageAccount");
	}

	public static void applyTitleForKey(InfoViewController infoViewController, String key) {
		infoViewController.setTitleForKey(key);
	}
}
