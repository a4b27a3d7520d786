/*
 * Shows the village maps with contact callouts placed on them, either for all contacts in a chosen
 * tag set or for a single contact passed to the constructor. The chosen set comes from KeyHelper
 * key "RT-VillageMapContactSet", and the popup's buttons let the user pick it;
 * configureContactDisplay then rebuilds the callouts for the current map, merging contacts at the
 * same spot into one. A tap on a callout opens a details page listing every contact at that spot,
 * or returns to an existing contact details page below this one. Lifecycle order matters: onCreate
 * sets maps and the master contact keys, then onCreateView chooses the map and loads it.
 */
package com.welriria.apis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.core.ContactManager;
import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.ResortApp;
import model.Dictionary;
import model.FlagValue;
import model.JsonNumber;
import model.ListModel;
import app.main.MainActivity;
import app.map.FriendCallout;
import app.map.MapRect;

import com.welriria.FALLSCREEK.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class VillageScrollViewController extends MapViewController implements View.OnLongClickListener {
	/**
	 * Seven fixed popup buttons; showPopup fills one per tag in list order, and any tags past the
	 * seventh get no button.
	 */
	private static final int[] BUTTON_IDS = {R.id.cButton0, R.id.cButton1, R.id.cButton2, R.id.cButton3, R.id.cButton4, R.id.cButton5, R.id.cButton6};
	private final boolean OLDPOPUP = false;
	private final boolean DISPLAYASCALLOUTS = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean calloutEnabled = true;
	private ListModel contactGroups;
	private Dictionary contactDictionary;
	private ArrayList<String> masterKeys;
	private Dictionary masterContacts;
	private boolean showContacts;
	private Path[] paths;

	// Android recreates the page (after rotation) through this constructor; it then shows the general map.
	public VillageScrollViewController() {
	}

	/**
	 * A dictionary without "rect" is dropped, so the page behaves as the general map with popups
	 * enabled.
	 */
	public VillageScrollViewController(Dictionary contactDictionary) {
		if (contactDictionary.map.containsKey("rect")) {
			this.contactDictionary = contactDictionary;
		}
	}

	private ListModel dictionariesForLocation(PointF point) {
		ListModel hits = new ListModel(4);
		ArrayList grouparray = this.contactGroups.items;
		int length = grouparray.size();
		int i = 0;
		while (true) {
			if (i < length) {
				Dictionary dic = (Dictionary) grouparray.get(i);
				ListModel groupContacts = (ListModel) dic.get("list");
				if (groupContacts != null) {
					ArrayList<Dictionary> contactItems = (ArrayList) groupContacts.items;
					int nCells = contactItems.size();
					int j = 0;
					while (true) {
						if (j < nCells) {
							Dictionary contact = contactItems.get(j);
							MapRect rect = (MapRect) contact.get("rect");
							if (rect != null) {
								RectF aRect = new RectF(
									(rect.center.x - HITSIZE / 2.0f),
									(rect.center.y - (HITSIZE / 2.0f)),
									(rect.center.x + HITSIZE),
									(rect.center.y + (HITSIZE))
								);
								if (aRect.contains(point.x, point.y)) {
									if (this.mapIndex == rect.mapIndex && !hits.items.contains(contact)) {
										hits.add(contact);
									}
								}
							}
							++j;
							continue;
						}
						break;
					}
				}
				++i;
				continue;
			}
			break;
		}
		hits.sortBy(true, "name");
		if (hits.items.size() > 0) {
			return hits;
		}
		return null;
	}

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static int[] getButtonIds() {
		return BUTTON_IDS;
	}

	/**
	 * The two key names let the base class store this map's index and context apart from other map
	 * pages.
	 */
	public static VillageScrollViewController newInstance(Dictionary contactDic) {
		VillageScrollViewController controller = new VillageScrollViewController(contactDic);
		controller.args.putBoolean("rotatable", true);
		controller.kMapIndexType = "RT-VillageMapIndex";
		controller.kMapContextType = "RT-VillageMapContext";
		return controller;
	}

	/**
	 * The popup opens only when the current map has tags. Each tag is capitalised for its button,
	 * so "dining" becomes "Dining", and the button whose tag equals the stored contact set is
	 * shown selected.
	 */
	private void showPopup() {
		ArrayList<String> sItems = ContactManager.getInstance().tagsForMapIndex(this.mapIndex);
		if (sItems.size() > 0) {
			// The caption names whichever gesture applies: the floating map button when it is
			// visible, otherwise a long press on the map.
			View view = this.host.getLayoutInflater().inflate(R.layout.popup_contacts2, (ViewGroup) null);
			((TextView) view.findViewById(R.id.caption))
				.setText(this.mapButton.getVisibility() == View.VISIBLE ?
					"To show this panel,\ntap floating button" : "To show this panel,\ntouch map and hold");

			String contactSet = KeyHelper.getString("RT-VillageMapContactSet");
			int i = 0;
			for (int buttonId : BUTTON_IDS) {
				Button button = view.findViewById(buttonId);
				if (i < sItems.size()) {
					button.setVisibility(View.VISIBLE);
					String columnName = sItems.get(i);
					String columnTitle = columnName.substring(0, 1).toUpperCase() + columnName.substring(1);
					button.setText(columnTitle);
					button.setSelected(sItems.get(i).equals(contactSet));
					button.setOnClickListener(new VillageContactClickListener(this, view, sItems));
				}
				++i;
			}
			this.host.showEmergencyPopup(view, -200);
		}
	}

	/**
	 * Existing callouts are cleared first. "None" leaves the map empty; "All" filters by the
	 * season tag alone; any other value adds that tag as a second filter.
	 */
	public void configureContactDisplay() {
		this.clearLocatableObjects();
		String sItem = KeyHelper.getString("RT-VillageMapContactSet");
		if (!"None".equals(sItem)) {
			ListModel parameters = new ListModel(2);
			parameters.add(new JsonNumber(ResortApp.resortManager.summerActive ? "summer" : "winter"));
			if (!"All".equals(sItem)) {
				parameters.add(new JsonNumber(sItem));
			}
			this.contactGroups = ContactManager.getInstance().groupsForTags(parameters, null);
			if (this.contactGroups != null) {
				// The counter is reset before the callouts are rebuilt for the current map.
				FriendCallout.calloutCount = 0;
				ArrayList grouparray = this.contactGroups.items;
				int nGroups = grouparray.size();
				int j = 0;
				while (j < nGroups) {
					int nContacts;
					int m;
					Dictionary dic = (Dictionary) grouparray.get(j);
					ListModel uList = (ListModel) dic.get("list");
					ArrayList<Dictionary> contacts = (ArrayList) uList.items;
					nContacts = contacts.size();
					m = 0;
					for (; m < nContacts; ++m) {
						Dictionary contact = contacts.get(m);
						MapRect rect = (MapRect) contact.get("rect");
						// Contacts with no position or on another map are skipped, so only the
						// current map gets callouts.
						if (rect == null || rect.mapIndex != this.mapIndex) continue;
						HashMap callout = this.locatableObjectForUser(contact);
						if (callout != null) {
							// Contacts at the same spot share one callout
							ArrayList sharedLocations = (ArrayList) callout.get("sharedLocations");
							sharedLocations.add(contact);
							FriendCallout cView = (FriendCallout) callout.get("cview");
							String nameString = ((Dictionary) callout.get("uDic")).getString("name");
							cView.setTitle(String.format("%s + %d", nameString, sharedLocations.size()));
							continue;
						}
						this.addLocatableObjectForUser(contact);
					}
					++j;
				}
			}
		}
	}

	public @Override
	boolean configureContext() {
		boolean configured = this.contextRestored;
		if (!configured) {
			Dictionary dic = this.contactDictionary;
			if (dic != null) {
				MapRect rect = (MapRect) dic.get("rect");
				this.mapView.centerOn(rect.center.x, rect.center.y);
				return true;
			}
		}
		// With one map and a restored context nothing is rebuilt; otherwise the contact callouts
		// are built for the current map.
		if (!(this.maps.items.size() > 1) && this.contextRestored) {
			return false;
		}
		this.configureContactDisplay();
		return false;
	}

	@Override
	public HashMap locatableObjectForUser(Dictionary contactDic) {
		Iterator cur = this.calloutList.iterator();
		while (cur.hasNext()) {
			HashMap dic = (HashMap) cur.next();
			Dictionary aDic = (Dictionary) dic.get("uDic");
			MapRect rect1 = (MapRect) aDic.get("rect");
			MapRect rect2 = (MapRect) contactDic.get("rect");
			if (rect1.center.equals(rect2.center.x, rect2.center.y)) {
				return dic;
			}
		}
		return null;
	}

	public @Override
	void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the list is already set while the base class creates
		// itself.
		this.maps = ResortApp.resortManager.getVillageMaps();
		super.onCreate(savedInstanceState);

		this.masterContacts = ContactManager.getInstance().getMasterContacts(null);

		// Collects every master contact key except "rect"; the details page receives this list.
		this.masterKeys = new ArrayList<String>(9);
		ListModel keys = (ListModel) this.masterContacts.get("keys");
		ArrayList<FlagValue> keysArray = keys.items;
		int nKeys = keysArray.size();
		for (int j = 0; j < nKeys; ++j) {
			FlagValue key = keysArray.get(j);
			String sKey = key.toString();
			if (!sKey.equals("rect")) {
				this.masterKeys.add(sKey);
			}
		}
	}

	public @Override
	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Starts on the first map unless a single contact was passed, in which case its map is
		// loaded and only its callout is added.
		this.mapIndex = 0;
		// One Path is created per map, indexed like maps.items.
		this.paths = new Path[this.maps.items.size()];
		for (int j = 0; j < this.maps.items.size(); ++j) {
			this.paths[j] = new Path();
		}
		// The tag popup is offered only on the general map, not when showing one contact.
		this.setPopupEnabled(this.contactDictionary == null);
		if (this.contactDictionary != null) {
			MapRect rect = (MapRect) this.contactDictionary.get("rect");
			this.mapIndex = rect.mapIndex;
			this.addLocatableObjectForUser(this.contactDictionary);
		} else {
			this.paint.setColor(-855703297); // 0xCCFF00FF
		}
		this.paint.setStrokeWidth(2f * ResortApp.density);
		this.paint.setStyle(Paint.Style.STROKE);
		this.loadMap(this.mapIndex);
		return rootView;
	}

	@Override
	public void onDelegateDraw(Canvas canvas) {

		if (this.calloutEnabled) {
			// Callouts are redrawn on every delegate draw call.
			this.drawLocatableObjects();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press opens the tag popup, and the popup's caption names this gesture when no
		// floating button is visible.
		this.showPopup();
		return true;
	}

	public @Override
	void onStart() {
		super.onStart();
		this.showContacts = KeyHelper.getBoolean("RT-VillageMapShowContacts");

		ResortApp.logScreenView("Map", "Village Map");
		// On the general map the popup opens automatically when this note-date check fails;
		// KeyHelper.setDate then updates the date read by the check on the next start.
		boolean hasNotes = GeoUtils.isSameDay(null, KeyHelper.getDate("RT-VillageMapNoteDate"));
		if (!hasNotes && (this.contactDictionary == null)) {
			this.showPopup();
			KeyHelper.setDate("RT-VillageMapNoteDate", null);
		}
	}

	public @Override
	void touched(MotionEvent e, PointF point) {
		if (this.calloutEnabled && this.DISPLAYASCALLOUTS) {

			// Converts the touch point into map coordinates before testing callout hit rectangles.
			PointF loc = this.mapView.convertPoint(point.x, point.y);
			ListModel lList = new ListModel(4);
			Rect cHit = new Rect();
			int nFilters = this.calloutList.size();
			// Walks the callouts from last added to first, and the first one hit handles the
			// touch.
			while (--nFilters >= 0) {
				HashMap dic = this.calloutList.get(nFilters);
				FriendCallout pCallout = (FriendCallout) dic.get("cview");

				pCallout.getHitRect(cHit);
				if (cHit.contains((int) loc.x, (int) loc.y)) {
					pCallout.performClick();

					// The list starts with the callout's own contact, followed by each contact
					// sharing its spot.
					lList.add((Dictionary) dic.get("uDic"));
					Iterator friendDics = ((ArrayList) dic.get("sharedLocations")).iterator();
					while (friendDics.hasNext()) {
						Dictionary friendDic = (Dictionary) friendDics.next();

						lList.add(friendDic);
					}
					if (this.contactDictionary != null) {
						// Go back to the contact details page when it sits directly below this one
						MainActivity host = this.host;
						FragmentManager fManager = host.fragmentManager;
						String element = "ContactDetailController";
						// With count entries, count minus 2 is the entry just below the current
						// top; fewer than two entries leaves name null.
						int j = fManager.getBackStackEntryCount();
						j -= 2;
						String name = null;
						if (j >= 0) {
							name = this.host.fragmentManager.getBackStackEntryAt(j).getName();
						}
						if (element.equals(name)) {
							FragmentManager manager = this.host.fragmentManager;
							if (name != null) {
								manager.popBackStack(name, 0);
							} else {
								manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
							}
							return;
						}
					}
					this.host.showPageWithTitle(new ContactDetailController(lList, this.masterKeys), "Details");
					return;
				}
			}
		}
		// Touches that hit no callout go to the base map handling.
		super.touched(e, point);
	}
}
