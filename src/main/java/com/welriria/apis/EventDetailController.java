/*
 * Shows one event as a single-section table whose rows depend on which fields the event has: an
 * optional image row, a text row that is always present, and an optional link/detail row.
 * numberOfRowsInSection counts the rows and also records each row's index in the matching RowType
 * field. viewTypeAt returns the row index as the view type, so holderForType can map a type back
 * to a holder; the count must therefore run before holders are requested. A tap opens a web view
 * with the event link or, failing that, the detail text.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import app.core.EventManager;
import app.core.ResortApp;
import model.Dictionary;

public final class EventDetailController extends TableFragment {

	/**
	 * Row index of the link/detail row, or -1 until numberOfRowsInSection assigns it.
	 */
	public int detailRowType;
	public int imageRowType;
	public final Dictionary event;
	public final BroadcastDispatcher refreshReceiver = new BroadcastDispatcher(this, 7);
	public int textRowType;

	public EventDetailController(final Dictionary event) {
		super();
		this.event = event;
	}

	@Override
	public ListRowHolder holderForType(int type) {
		// Because types are row indices, an index that matches none of the three recorded rows
		// returns null.
		return type == this.imageRowType ? new ImageViewHolder(this, 3) : type == this.textRowType ? new TextRowViewHolder(this, 1) : type == this.detailRowType ? new InfoRowViewHolder(this, 1) : null;
	}

	@Override
	public int numberOfRowsInSection(int section) {
		int count = 0;
		// Example: an event with an image and a link gives image=0, text=1, detail=2 and a count
		// of 3; without an image, text=0 and detail=1.
		boolean rowShown = event.get("eventImageURL") != null;

		if (rowShown) {
			this.imageRowType = count;
			++count;
		}

		this.textRowType = count++;
		rowShown = event.get("eventLink") != null || event.get("eventDetail") != null;

		if (rowShown) {
			this.detailRowType = count;
			count++;
		}

		return count;
	}

	@Override
	public int numberOfSections() {
		return 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The filter for EventManager's image action and refreshReceiver are handed to the base
		// class through lFilter and lReceiver.
		lFilter = new IntentFilter(EventManager.imageAction);

		lReceiver = this.refreshReceiver;
		showFirstHeader = true;

		// -1 marks every row type as unassigned until numberOfRowsInSection runs.
		this.detailRowType = this.textRowType = this.imageRowType = -1;
	}

	@Override
	public void onStart() {
		super.onStart();

		ResortApp.logScreenView("Events & Deals", "Event: " + event.getString("eventTitle"));
	}

	@Override
	public void tappedAt(IndexPath path) {
		String link = this.event.getString("eventLink");
		String title = this.event.getString("eventTitle");
		WebViewController controller;

		// A link wins over the detail text even when both exist.
		if (link != null) {
			controller = WebViewController.newInstance(link, title);
		} else {
			controller = WebViewController.newInstanceWithString(this.event.getString("eventDetail"), title);
		}

		pa.replaceFragment(controller);
	}

	@Override
	public String titleForHeaderInSection(int section) {
		return event.getString("eventTitle");
	}

	@Override
	public int viewTypeAt(IndexPath path) {
		return path.row;
	}
}
