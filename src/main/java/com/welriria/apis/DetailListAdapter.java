/*
 * Feeds list rows in two modes, chosen by which constructor ran. Mode 0 shows one lift's
 * attributes as label/value rows, and mode 1 shows a ListModel of dictionaries as icon, title and
 * optional explanation rows. The kind field picks the branch in getCount and getView. host and
 * payload are untyped, so each mode casts them back: in mode 0 they are the lift Dictionary and a
 * LayoutInflater, in mode 1 the TabViewController and the ListModel. Rows are recycled through
 * holders stored as view tags, and a recycled view is assumed to carry its own mode's holder type.
 */
package com.welriria.apis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;
import com.welriria.activity.TabViewController;

import app.core.GeoUtils;
import app.core.LiftStatusManager;
import app.core.ResortApp;
import model.Dictionary;
import model.ListModel;
import model.NumberValue;
import app.main.MainActivity;
import ui.MasterDetailHolder;

public final class DetailListAdapter extends BaseAdapter {
	/**
	 * Set only by the constructors: 0 for lift-detail mode, 1 for list mode; any value other than
	 * 0 falls into the list branches.
	 */
	public final int kind;
	public final Object host;
	public final Object payload;

	/**
	 * Lift-detail mode; the inflater is taken from the activity once here and reused for every
	 * row.
	 */
	public DetailListAdapter(MainActivity activity, Dictionary lift) {
		kind = 0;
		host = lift;
		payload = LayoutInflater.from(activity);
	}

	public DetailListAdapter(TabViewController host, ListModel payload) {
		kind = 1;
		this.host = host;
		this.payload = payload;
	}

	@Override
	public int getCount() {
		switch (kind) {
		case 0:
			// In lift mode the row count comes from the shared key list of LiftStatusManager, not
			// from the lift, so every lift shows the same rows in the same order.
			return LiftStatusManager.getInstance().keys.items.size();
		default:
			return ((ListModel) payload).items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		switch (kind) {
		case 0:
			// Both modes return the position itself, so callers get row indices rather than data
			// objects.
			return position;
		default:
			return position;
		}
	}

	@Override
	public long getItemId(int position) {
		switch (kind) {
		case 0:
			return position;
		default:
			return position;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (kind) {
		case 0:
			Dictionary lift = (Dictionary) host;
			// The key at this position decides which attribute row is drawn; a key with no branch
			// below sets no text on the holder.
			String key = LiftStatusManager.getInstance().keys.get(position).toString();

			LiftDetailHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) payload).inflate(R.layout.listrow_lift_detail, parent, false);
				holder = new LiftDetailHolder();

				holder.label = convertView.findViewById(R.id.textLabel);
				holder.detail = convertView.findViewById(R.id.textDetail);

				convertView.setTag(holder);
			} else {
				holder = (LiftDetailHolder) convertView.getTag();
			}

			if (key.equals("status")) {
				holder.label.setText("Status");
				// The numeric status is truncated to an int and used as an index into
				// liftStatusLabels, so it must lie within that array; for example, status 2.0
				// reads liftStatusLabels[2].
				holder.detail.setText(LiftStatusManager.liftStatusLabels[(int) ((NumberValue) lift.get("status")).longValue]);
			} else if (key.equals("times")) {
				holder.label.setText("Hours");
				// Prefers liftHours and falls back to times only when liftHours is null; an empty
				// liftHours string is still shown.
				holder.detail.setText(lift.getString("liftHours") != null ? lift.getString("liftHours") : lift.getString("times"));
			} else if (key.equals("duration")) {
				holder.label.setText("Travel Time");
				float minutes = (float) ((NumberValue) lift.get("duration")).doubleValue;
				// %.2g keeps two significant digits, so 7.5 becomes "7.5 Minutes" and 12.4 becomes
				// "12 Minutes".
				holder.detail.setText(String.format("%.2g Minutes", minutes));
			} else if (key.equals("rise")) {
				holder.label.setText("Vertical Rise");
				// Formatting follows the shared useSiUnits setting, so rise and length always
				// switch units together.
				holder.detail.setText(GeoUtils.formatLength((float) ((NumberValue) lift.get("rise")).doubleValue, LiftStatusManager.getInstance().useSiUnits));
			} else if (key.equals("length")) {
				holder.label.setText("Length");
				holder.detail.setText(GeoUtils.formatLength((float) ((NumberValue) lift.get("length")).doubleValue, LiftStatusManager.getInstance().useSiUnits));
			} else if (key.equals("type")) {
				holder.label.setText("Type");
				holder.detail.setText(ResortApp.getStringByName(lift.getString("type")));
			} else if (key.equals("capacity")) {
				holder.label.setText("Capacity");
				holder.detail.setText(lift.getString("capacity") + " Passengers");
			} else if (key.equals("restaurant")) {
				holder.label.setText("Food");
				// Restaurant and restroom share the same service label array, each indexed by its
				// truncated numeric value.
				holder.detail.setText(LiftsViewController.getServiceLabels()[(int) ((NumberValue) lift.get("restaurant")).longValue]);
			} else if (key.equals("skipatrol")) {
				holder.label.setText("Ski Patrol");
				holder.detail.setText(LiftsViewController.getPatrolOptions()[(int) ((NumberValue) lift.get("skipatrol")).longValue]);
			} else if (key.equals("restroom")) {
				holder.label.setText("Restrooms");
				holder.detail.setText(LiftsViewController.getServiceLabels()[(int) ((NumberValue) lift.get("restroom")).longValue]);
			}

			return convertView;
		default:
			// List mode inflates with the host's own inflater rather than a stored one.
			TabViewController _host = ((TabViewController) host);

			MasterDetailHolder holder2;
			if (convertView == null) {
				convertView = _host.getLayoutInflater().inflate(R.layout.listrow_master_detail, parent, false);
				holder2 = new MasterDetailHolder();

				holder2.mainText = convertView.findViewById(R.id.mainText);
				holder2.detailText = convertView.findViewById(R.id.detailText);
				holder2.listIcon = convertView.findViewById(R.id.listIcon);

				convertView.setTag(holder2);
			} else {
				holder2 = (MasterDetailHolder) convertView.getTag();
			}

			// Each item is cast to a Dictionary: image names the drawable, fragmentTitle gives the
			// main text and explainText gives the optional detail.
			Dictionary item = (Dictionary) ((ListModel) payload).getObject(position);

			// When keepIconColor is true, the named drawable is shown as is; otherwise it is
			// tinted with the host's iconColor.
			if (item.getBoolean("keepIconColor")) {
				holder2.listIcon.setImageDrawable(ResortApp.getDrawableByName(item.getString("image")));
			} else {
				holder2.listIcon.setImageDrawable(ResortApp.getTintedDrawableByName(_host.iconColor, item.getString("image")));
			}

			String mainText = item.getString("fragmentTitle");

			holder2.mainText.setText(mainText);

			String detailText = item.getString("explainText");

			// Null or empty explainText hides the detail view with GONE. VISIBLE is set again here
			// because a recycled row may have been hidden earlier.
			if (detailText != null && detailText.length() > 0) {
				holder2.detailText.setVisibility(View.VISIBLE);
				holder2.detailText.setText(detailText);
			} else {
				holder2.detailText.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
