package com.welriria.apis;

import com.welriria.FALLSCREEK.R;

import app.core.GeoUtils;
import app.core.ResortApp;
import i.d_2;
import i.g_2;
import i.h_2;
import model.Dictionary;
import app.main.MainActivity;

public final class LiftDetailDialog extends h_2 {
	public LiftDetailDialog(final MainActivity activity, Dictionary lift) {
		super(activity, 0);
		// This adapter (kind 0) supplies the dialog's list rows, one per lift status key.
		ResortInfoAdapter2 adapter = new ResortInfoAdapter2(activity, lift);
		g_2 builder = new g_2(activity, R.style.DialogTheme);
		d_2 params = builder.setTitle(GeoUtils.formatTitle(lift.getString("name"))).a;
		params.q = adapter;
		params.r = new DialogButtonListener(5);
		h_2 dialog = builder.create();

		// The dialog's list uses a transparent selector.
		dialog.f.f.setSelector(R.drawable.transparent);
		activity.showDialog(dialog, "LiftDetailAlert", true, false);
		ResortApp.logScreenView("Report", "Lift: " + lift.getString("name"));
	}
}
