/*
 * Shows the resort's trails as a sectioned table, one section per trail group and one row per
 * trail, all taken from the TrailStatusService singleton. onCreate decodes the difficulty and
 * status icons into public static bitmaps, picks up the groups and settings, and pairs a receiver
 * with the trails-updated broadcast filter. Typing in the search box builds a filtered set of
 * groups and passes it to setTrailGroups, which refreshes the table and the dated page title.
 * Tapping a row opens either a trail info page or the trail map.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.ResortApp;
import app.core.TrailStatusService;
import model.Dictionary;
import model.ListModel;
import app.main.MainActivity;

import com.welriria.FALLSCREEK.R;

import java.util.ArrayList;
import java.util.Date;

public class TrailViewController extends TableFragment implements SearchView.OnQueryTextListener {

	public static final String LOG_TAG = "TrailView";
	public static Bitmap groomedImage,groomedImage1;
	public static Bitmap snowImage;
	public static Bitmap nightImage;
	/**
	 * Winter difficulty icons; onCreate decodes entry i into levelImage[i], so the order here
	 * fixes each level's index, and index 0 is the unknown icon.
	 */
	private static final int[] winterLevels = {
		R.drawable.trailunknown, R.drawable.yellow, R.drawable.green, R.drawable.double_green, R.drawable.blue,
			R.drawable.double_blue, R.drawable.black, R.drawable.double_black, R.drawable.triple_black,
			R.drawable.park, R.drawable.snowshoe
	};
	/**
	 * Summer counterpart of winterLevels with the same length and order, so a level index selects
	 * the matching icon in either season.
	 */
	private static final int[] summerLevels = {
		R.drawable.trailunknown, R.drawable.yellow_s, R.drawable.green_s, R.drawable.double_green_s, R.drawable.blue_s,
			R.drawable.double_blue_s, R.drawable.black_s, R.drawable.double_black_s, R.drawable.triple_black_s,
			R.drawable.park_s, R.drawable.snowshoe
	};
	private static final int[] rstatus = {
		R.drawable.trailunknown, R.drawable.trailclosed, R.drawable.trailopen, R.drawable.trailpartopen,
			R.drawable.trailopenupper, R.drawable.trailopenlower, R.drawable.trailhold
	};
	/**
	 * Has 20 slots, but onCreate fills only the first as many as the active season array holds
	 * (11); the remaining slots stay null.
	 */
	public static Bitmap[] levelImage = new Bitmap[20];
	/**
	 * Sized from rstatus, so each status icon has exactly one slot at the same index.
	 */
	public static Bitmap[] statusImage = new Bitmap[TrailViewController.rstatus.length];
	private final BroadcastReceiver receiver;
	private SearchView searchView;
	private ListModel trailGroups;
	private String baseTitle;
	boolean siUnits;
	private int cellType;

	/**
	 * The receiver is built once per instance; onCreate hands it to the base class field
	 * lReceiver, paired with the trails-updated filter.
	 */
	public TrailViewController() {
		super();

		this.receiver = new BroadcastDispatcher(this, 17);
	}

	/**
	 * The dictionary argument is not used; the controller reads everything from TrailStatusService
	 * in onCreate.
	 */
	public static TrailViewController newInstance(Dictionary aDictionary) {
		return new TrailViewController();
	}

	/**
	 * A trail with "hz_description" opens the info page even if it also has "hasPath"; a trail
	 * with neither key leaves the tap without effect.
	 */
	private void pushMap(Dictionary trailDic) {
		if (trailDic.get("hz_description") != null) {
			MainActivity host = this.pa;
			boolean siUnits = this.siUnits;
			TrailInfoController trailInfo = new TrailInfoController(trailDic);
			trailInfo.args.putString("pageTitle", trailDic.getString("name"));
			trailInfo.useSiUnits = siUnits;
			host.replaceFragment(trailInfo);
		} else if (trailDic.get("hasPath") != null) {
			MapScrollViewController controller = MapScrollViewController.newInstance(trailDic, MapScrollViewController.VMODE_TRAILS);
			this.pa.showPageWithTitle(controller, trailDic.getString("name"));
		}
	}

	/**
	 * The title shown is read back from whichever fragment currently fills fragmentContainer, not
	 * necessarily this one, so another page on top keeps its own title. Without a data date the
	 * plain baseTitle is used.
	 */
	public void buildTitle() {
		Date d = TrailStatusService.getInstance().data;
		String pageTitle = d != null ? GeoUtils.titleWithDate(this.baseTitle, d) : this.baseTitle;
		this.args.putString("pageTitle", pageTitle);
		MainActivity host = this.pa;
		String title = host.fragmentManager.findFragmentById(R.id.fragmentContainer).getArguments().getString("pageTitle");
		host.barController.setTitle(title);
	}

	@Override
	public void dataUpdated() {
		super.dataUpdated();
		buildTitle();
	}

	/**
	 * Indexes into the current trailGroups, which is the filtered set while a search is active, so
	 * section and row match what the table shows.
	 */
	public Dictionary dictionaryForSectionRow(IndexPath indexPath) {
		ListModel trails = (ListModel) ((Dictionary) this.trailGroups.get(indexPath.section)).get("groupTrails");
		return (Dictionary) trails.get(indexPath.row);
	}

	@Override
	public ListRowHolder holderForType(int type) {
		return new TrailCellHolder(this);
	}

	@Override
	public int numberOfRowsInSection(int section) {
		int n;
		ListModel trails = (ListModel) ((Dictionary) this.trailGroups.get(section)).get("groupTrails");
		n = trails.items.size();
		return n;
	}

	public @Override
	int numberOfSections() {
		// Before onCreate assigns the groups, or if the service had none, the table has no
		// sections.
		return this.trailGroups != null ? this.trailGroups.items.size() : 0;
	}

	public @Override
	void onCreate(Bundle savedInstanceState) {
		int i;
		super.onCreate(savedInstanceState);
		// The base class uses this filter and receiver pair to reload when the service posts its
		// trails-updated notification.
		this.lFilter = new IntentFilter(TrailStatusService.NOTE_TRAILS_UPDATED);
		this.lReceiver = this.receiver;
		// The season is read once here; because the bitmaps are static, the most recently created
		// controller decides the icons for every user of levelImage.
		if (ResortApp.resortManager.summerActive) {
			i = 0;
			while (true) {
				if (i >= TrailViewController.summerLevels.length) {
					break;
				}
				TrailViewController.levelImage[i] = BitmapFactory.decodeResource(this.getResources(),
						TrailViewController.summerLevels[i]);
				++i;
			}
		} else {
			i = 0;
			while (true) {
				if (i >= TrailViewController.winterLevels.length) {
					break;
				}
				TrailViewController.levelImage[i] = BitmapFactory.decodeResource(this.getResources(),
						TrailViewController.winterLevels[i]);
				++i;
			}
		}
		i = 0;
		while (true) {
			if (i >= TrailViewController.rstatus.length) {
				break;
			}
			TrailViewController.statusImage[i] = BitmapFactory.decodeResource(this.getResources(), TrailViewController.rstatus[i]);
			++i;
		}
		TrailViewController.groomedImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.groomed);
		TrailViewController.groomedImage1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.groomed1);
		TrailViewController.snowImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.snowmaking);
		TrailViewController.nightImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.nightskiing);
		// Kept separately because buildTitle overwrites "pageTitle" in args with the dated form;
		// rebuilding from baseTitle avoids stacking one date on another.
		this.baseTitle = this.args.getString("pageTitle");
		// Holds the service's own list at first; searches later replace this field with a new
		// ListModel and leave the service's list unchanged.
		this.trailGroups = TrailStatusService.getInstance().trailGroups;
		this.cellType = TrailStatusService.getInstance().cellType;
		this.siUnits = TrailStatusService.getInstance().settings.getBoolean("SIUnits");
		this.configureFromDictionary(TrailStatusService.getInstance().settings);
	}

	public @Override
	void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
		// Clearing first keeps items from earlier inflations out of the menu before this page's
		// refresh and search items are added.
		optionsMenu.clear();
		inflater.inflate(R.menu.refresh_search_main, optionsMenu);
		this.pa.configureMenu(optionsMenu);
		MenuItem item = optionsMenu.findItem(R.id.action_search);
		this.searchView = (SearchView) item.getActionView();
		this.searchView.setOnQueryTextListener(this);
		TextView searchText = this.searchView.findViewById(R.id.search_src_text);
		searchText.setTextColor(ResortApp.resortManager.barTintColor);
		searchText.setHintTextColor(ResortApp.resortManager.barTintColor);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_generalrefresh) {
			// The spinner is shown only when refresh reports that it started; the search view
			// collapses either way. Every menu item returns true, so all selections end here.
			if (TrailStatusService.getInstance().refresh(true)) {
				ResortApp.toggleSpinner("");
			}
			this.searchView.onActionViewCollapsed();
		}
		return true;
	}

	@Override
	public void onPause() {
		// Hides the spinner when leaving the page, so one started by a refresh does not stay
		// visible over the next page.
		ResortApp.toggleSpinner(null);
		super.onPause();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Keep only the trails whose name contains the query, in their original groups
		ListModel newGroups = new ListModel(20);
		// Without service data the filter result stays empty, so the table shows no sections.
		if (TrailStatusService.getInstance().trailGroups != null) {
			ArrayList<Dictionary> groups = (ArrayList) TrailStatusService.getInstance().trailGroups.items;

			int groupLength = groups.size();
			for (int j = 0; j < groupLength; j++) {
				Dictionary group = groups.get(j);
				ListModel trails = (ListModel) group.get("groupTrails");
				ArrayList<Dictionary> trailList = (ArrayList) trails.items;

				int trailsLength = trailList.size();
				Dictionary newGroup = null;
				for (int i = 0; i < trailsLength; i++) {
					Dictionary trail = trailList.get(i);
					String trailName = trail.getString("name");
					if (GeoUtils.containsIgnoreCase(trailName, newText)) {
						// A group is created only on its first match, so groups with no matching
						// trail disappear; matching trails keep their order and go in as the same
						// dictionary objects, not copies.
						if (newGroup == null) {
							newGroup = new Dictionary();
							newGroup.put(new ListModel(10), "groupTrails");
							newGroup.put(group.getString("groupName"), "groupName");
							newGroups.add(newGroup);
						}
						ListModel aTrails = (ListModel) newGroup.get("groupTrails");
						aTrails.add(trail);
					}
				}
			}
		}
		// Goes through setTrailGroups so the table reloads and the title is rebuilt.
		this.setTrailGroups(newGroups);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}

	public @Override
	void onResume() {
		super.onResume();
		if (TrailStatusService.getInstance().settings != null) {
			Dictionary alert = (Dictionary) TrailStatusService.getInstance().settings.get("periodicAlert");

			if (alert != null) {
				// Times are stored in seconds and converted to milliseconds here; a stored value
				// of zero counts as never shown.
				long lastShown = KeyHelper.getInt(alert.getString("messageKey")) * 1000L;
				Date nextDate = new Date(lastShown + (alert.getInt("messageInterval") * 1000L));
				Date currentDate = new Date();
				// The alert shows on the same calendar day as nextDate, even before the exact
				// time, unless it was already shown that day. For example, shown at 09:00 with
				// messageInterval 86400, it shows again from 00:00 the next day.
				if ((lastShown == 0L) || (GeoUtils.isSameDay(currentDate, nextDate) && !GeoUtils.isSameDay(currentDate, new Date(lastShown))) || currentDate.after(nextDate)) {
					ResortApp.showWarningAlert(0, alert.getString("messageTitle"), alert.getString("message"));
					String messageKey = alert.getString("messageKey");
					// Records the current time in seconds under the alert's own key, which the
					// check above reads on the next resume.
					KeyHelper.putInt((int) (System.currentTimeMillis() / 1000L), messageKey);
				}
			}
		}
		this.buildTitle();
	}

	public @Override
	void onStart() {
		super.onStart();
		ResortApp.logScreenView("Report", "Trails");
	}

	public void setTrailGroups(ListModel aGroups) {

		this.trailGroups = aGroups;
		this.dataUpdated();
	}

	@Override
	public void tappedAt(IndexPath indexPath) {
		// The pushed page gets the copy from deepCopy rather than the dictionary held in
		// trailGroups.
		Dictionary trailDic = this.dictionaryForSectionRow(indexPath);
		Dictionary clone = trailDic.deepCopy();
		// With the search open, the view collapses first and the page is pushed 300 ms later on
		// the main thread; otherwise the page opens at once.
		if (!this.searchView.isIconified()) {
			this.searchView.onActionViewCollapsed();
			Handler handler = new Handler(Looper.getMainLooper());
			Runnable pushTask = () -> this.pushMap(clone);
			handler.postDelayed(pushTask, 300L);
		} else {
			this.pushMap(clone);
		}
	}

	@Override
	public String titleForHeaderInSection(int section) {
		// Headers use the group's "groupName", which onQueryTextChange copies into each filtered
		// group.
		Dictionary d = (Dictionary) this.trailGroups.get(section);
		return d.getString("groupName");
	}
}
