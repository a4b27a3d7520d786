/*
 * Binds one contact row: title, today's hours, an image, up to three action buttons and an
 * accessory button. The constructor looks up the views once and sends accessory and button clicks
 * to this holder and image clicks to an ActionClickListener with code 3. bindRow then fills the
 * views from the place dictionary that ContactViewController.contactAt returns for the index path.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ContactManager;
import app.core.GeoUtils;

import com.welriria.FALLSCREEK.R;

import model.Dictionary;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class ContactRowHolder extends ListRowHolder {

	/**
	 * Fixed at three slots, and both the constructor and bindRow assume exactly three buttons.
	 */
	public final ImageButton[] buttons = new ImageButton[3];

	public final ImageView image;
	public final TextView title;
	public final TextView hours;
	public final ImageButton accessory;
	public final ContactViewController controller;

	public ContactRowHolder(ContactViewController fragment){

		super(fragment, fragment.vInflater.inflate(R.layout.listrow_contact_hybrid, fragment.recyclerView, false));

		this.controller = fragment;

		View view = itemView;

		image = view.findViewById(R.id.image);
		title = view.findViewById(R.id.title);

		hours = view.findViewById(R.id.hours);

		accessory = view.findViewById(R.id.cellImageAccessory);
		accessory.setOnClickListener(this);

		buttons[0] = view.findViewById(R.id.b0);
		buttons[1] = view.findViewById(R.id.b1);
		buttons[2] = view.findViewById(R.id.b2);

		for(int i = 0; i < 3; i++){

			buttons[i].setOnClickListener(this);
		}

		setRowEnabled(false);

		image.setOnClickListener(new ActionClickListener(this, 3));

		if(fragment.prefersOpaqueCells){

			itemView.setBackgroundResource(R.drawable.background_listitem_opaque);
		}
	}

	@Override
	public final void bindRow(IndexPath ipath) {

		Dictionary place = ContactViewController.contactAt(controller, ipath);

		String name = place.getString("name");
		HashMap<String, Object> map = place.map;

		title.setText(GeoUtils.formatName(name));

		String todayHours = ContactManager.getInstance().hoursFor(place, new Date());

		hours.setText(todayHours);

		ContactManager contactManager = ContactManager.getInstance();

		image.setImageBitmap(contactManager.loadBitmap(place.getString("imageUrl"), 0, new IndexPath(ipath)));

		int buttonIndex = 0;

		String[] contactKeys = ContactManager.keys;
		int[] iconIds = ContactManager.icons;

		// the first three contact keys present on this place fill the action buttons
		n:
		for(int i = 0, c = contactKeys.length; i < c; i++){

			String key = contactKeys[i];

			// The while runs at most one pass per key. A present key fills the next button and
			// breaks to the next key, and a missing key jumps to the next key through continue n;
			// once three buttons are filled, the remaining keys are skipped. Icons are read at the
			// same index i as the key, so ContactManager.icons must be at least as long as keys.
			// Example: if only keys 1 and 4 are present, button 0 gets icon 1, button 1 gets icon
			// 4, and button 2 is left for the hiding step below.
			while(buttonIndex < 3){

				if(map.containsKey(key)){

					ImageButton button = buttons[buttonIndex];

					button.setImageResource(iconIds[i]);
					button.setTag(key);
					button.setVisibility(View.VISIBLE);

					buttonIndex++;

					break;
				}

				continue n;
			}
		}

		// Each bind sets the visibility of all three buttons, so an unfilled slot never keeps a
		// state left over from an earlier bind.
		if(buttonIndex < 3){

			do{

				buttons[buttonIndex++].setVisibility(View.GONE);
			}while(buttonIndex < 3);
		}

		int c = 0;

		ArrayList<String> panelKeys = ContactViewController.getPanelKeys(controller);

		for(String key : panelKeys){

			if(map.containsKey(key)){ c++; }
		}

		// Shown only when at least two of the controller's panel keys are present on the place;
		// one or none hides it.
		accessory.setVisibility(c > 1 ? View.VISIBLE : View.GONE);
	}
}
