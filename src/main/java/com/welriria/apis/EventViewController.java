/*
 * Lists the events held by the shared EventManager in one section. onCreate listens for the
 * events-updated and image actions through lFilter and lReceiver and starts a refresh, and the
 * menu's refresh item can start another one. dictionaryForSectionRow maps each row to an event,
 * and viewTypeAt, holderForType and tappedAt all use it.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welriria.FALLSCREEK.R;

import app.core.EventManager;
import app.core.ResortApp;
import model.Dictionary;

/** The event list: a picture row for events with an image, a text row for the others; a tap opens the event page. */
public class EventViewController extends TableFragment {
	private final BroadcastReceiver receiver = new BroadcastDispatcher(this, 8);

	public static EventViewController newInstance(Dictionary config) {
		return new EventViewController();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lFilter = new IntentFilter(EventManager.NOTE_EVENTS_UPDATED);
		lFilter.addAction(EventManager.imageAction);
		lReceiver = receiver;
		configureFromDictionary(EventManager.getInstance().eventsData);
		// Creation refreshes with false, while the menu item passes true.
		EventManager.getInstance().refresh(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		ResortApp.logScreenView("Events & Deals", "Events");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.generalrefresh_main, menu);
		pa.configureMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The spinner is shown only when refresh(true) returns true. Every menu item, of any id,
		// is reported as handled.
		if (item.getItemId() == R.id.menu_generalrefresh && EventManager.getInstance().refresh(true))
			ResortApp.toggleSpinner("");
		return true;
	}

	@Override
	public int numberOfSections() {
		return 1;
	}

	@Override
	public int numberOfRowsInSection(int section) {
		return EventManager.getInstance().events.items.size();
	}

	public Dictionary dictionaryForSectionRow(IndexPath indexPath) {
		// The section is ignored because there is only one, so the row indexes the events list
		// directly.
		return EventManager.getInstance().events.getObject(indexPath.row);
	}

	@Override
	public int viewTypeAt(IndexPath indexPath) {
		// The choice rests only on whether the key is present, so an event with any eventImageURL
		// value gets the picture row (type 0).
		return dictionaryForSectionRow(indexPath).has("eventImageURL") ? 0 : 1;
	}

	@Override
	public ListRowHolder holderForType(int type) {
		return type == 0 ? new EventStatsHolder(this) : new DetailRowBinder(this, 2);
	}

	@Override
	public void tappedAt(IndexPath indexPath) {
		Dictionary event = dictionaryForSectionRow(indexPath);
		pa.showPageWithTitle(new EventDetailController(event), event.getString("eventTitle"));
	}
}
