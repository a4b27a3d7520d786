/*
 * Builds and shows an alert that lists one lift's details through the lift mode of
 * DetailListAdapter, titled with the formatted lift name, then logs a screen view, all from inside
 * the constructor.
 */
package com.welriria.apis;

import androidx.appcompat.app.AlertDialog;

import com.welriria.FALLSCREEK.R;

import app.core.GeoUtils;
import app.core.ResortApp;
import model.Dictionary;
import app.main.MainActivity;

public final class LiftDetailDialog extends AlertDialog {
	public LiftDetailDialog(final MainActivity activity, Dictionary lift) {
		super(activity, 0);
		DetailListAdapter adapter = new DetailListAdapter(activity, lift);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
		builder.setTitle(GeoUtils.formatName(lift.getString("name"))).setAdapter(adapter, new DialogButtonListener(5));
		AlertDialog dialog = builder.create();

		// A transparent selector means tapping a detail row shows no highlight.
		dialog.getListView().setSelector(R.drawable.transparent);
		activity.showDialog(dialog, "LiftDetailAlert", true, false);
		ResortApp.logScreenView("Report", "Lift: " + lift.getString("name"));
	}
}
