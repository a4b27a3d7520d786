/*
 * Binds a table row in one of two modes chosen by the constructor. Mode 0 shows a season summary
 * of up to four tracking metrics for a TrackViewController; mode 1 shows one forecast day from
 * CellData. The widget fields are typed Object so the same fields hold four-element view arrays in
 * mode 0 or single views in mode 1, and bindRow casts them back according to kind. Mode 0 finds
 * all its views once in the constructor. bindRow then fills them from the row dictionary the
 * controller supplies and the day summary held by TrackLogManager.
 */
package com.welriria.apis;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import app.core.CellData;
import app.core.GeoUtils;
import app.core.ResortApp;
import app.core.TrackLogManager;
import app.core.TrackingStats;
import model.Dictionary;
import model.ListModel;

public final class TrackSummaryHolder extends ListRowHolder {
	public TextView title;
	/**
	 * 0 for the summary row built from a TrackViewController, 1 for the forecast row; any other
	 * value falls into the forecast branch.
	 */
	public final int kind;
	public Object controller;
	public Object pictures;
	public Object metricNames;
	public Object bestDays;
	public Object metricValues;
	public Object bestValues;

	/**
	 * Forecast-mode constructor; it sets no widget fields, so they must be assigned before bindRow
	 * runs.
	 */
	public TrackSummaryHolder(TableFragment table, View view) {
		super(table, view);

		kind = 1;
	}

	public TrackSummaryHolder(final TrackViewController controller) {
		super(controller, controller.vInflater.inflate(R.layout.listrow_track_summary, controller.recyclerView, false));

		kind = 0;
		this.controller = controller;

		View view = this.itemView;
		// Each array has four slots, matching the four numbered view sets in
		// listrow_track_summary, so a row's metric list may hold at most four entries.
		ImageView[] _pictures = new ImageView[4];

		pictures = _pictures;

		TextView[] _metricNames = new TextView[4];

		metricNames = _metricNames;

		TextView[] _bestDays = new TextView[4];

		bestDays = _bestDays;

		TextView[] _metricValues = new TextView[4];

		metricValues = _metricValues;

		TextView[] _bestValues = new TextView[4];

		bestValues = _bestValues;
		title = view.findViewById(R.id.title);

		RelativeLayout mainStack0 = view.findViewById(R.id.mainStack0);
		RelativeLayout mainStack1 = view.findViewById(R.id.mainStack1);
		RelativeLayout mainStack2 = view.findViewById(R.id.mainStack2);
		RelativeLayout mainStack3 = view.findViewById(R.id.mainStack3);
		RelativeLayout rightStack0 = view.findViewById(R.id.rightStack0);
		RelativeLayout rightStack1 = view.findViewById(R.id.rightStack1);
		RelativeLayout rightStack2 = view.findViewById(R.id.rightStack2);
		RelativeLayout rightStack3 = view.findViewById(R.id.rightStack3);
		_pictures[0] = view.findViewById(R.id.picture0);
		_pictures[1] = view.findViewById(R.id.picture1);
		_pictures[2] = view.findViewById(R.id.picture2);
		_pictures[3] = view.findViewById(R.id.picture3);
		_metricNames[0] = view.findViewById(R.id.metricName0);
		_metricNames[1] = view.findViewById(R.id.metricName1);
		_metricNames[2] = view.findViewById(R.id.metricName2);
		_metricNames[3] = view.findViewById(R.id.metricName3);
		_bestDays[0] = view.findViewById(R.id.bestDay0);
		_bestDays[1] = view.findViewById(R.id.bestDay1);
		_bestDays[2] = view.findViewById(R.id.bestDay2);
		_bestDays[3] = view.findViewById(R.id.bestDay3);
		_metricValues[0] = view.findViewById(R.id.metricValue0);
		_metricValues[1] = view.findViewById(R.id.metricValue1);
		_metricValues[2] = view.findViewById(R.id.metricValue2);
		_metricValues[3] = view.findViewById(R.id.metricValue3);
		_bestValues[0] = view.findViewById(R.id.bestValue0);
		_bestValues[1] = view.findViewById(R.id.bestValue1);
		_bestValues[2] = view.findViewById(R.id.bestValue2);
		_bestValues[3] = view.findViewById(R.id.bestValue3);
		// The summary row is display-only, so its view is disabled.
		view.setEnabled(false);
	}

	@Override
	public void bindRow(IndexPath path) {
		switch (kind) {
		case 0:
			// The metricNames views receive the metric label, and the bestValues views receive the
			// "best on date" line.
			TextView[] nameViews = (TextView[]) this.metricNames;
			TextView[] bestLines = (TextView[]) bestValues;
			TextView[] valueViews = (TextView[]) metricValues;
			final TrackViewController controller = (TrackViewController) this.controller;
			// The row dictionary supplies the metric list under keys and an optional accentColor.
			Dictionary item = TrackViewController.getDictionaryForSectionRow(controller, path);
			TrackLogManager logManager = TrackLogManager.instance;
			logManager.getClass();
			String seasonName = TrackLogManager.currentSeasonName();
			DateFormat simpleDate;

			// When the season name starts with "All", dates use the pattern with the year ("MMM d
			// y"); otherwise they use month and day only.
			if (seasonName.startsWith("All")) {
				simpleDate = new SimpleDateFormat("MMM d y");
			} else {
				simpleDate = new SimpleDateFormat("MMM d");
			}

			TrackingStats daySummary = logManager.daySummary;
			ListModel metrics = item.getArray("keys");
			int metricColor;

			// accentColor is parsed when present, otherwise the theme color is used; either way it
			// colors both the value line and the best line.
			if (item.map.containsKey("accentColor")) {
				metricColor = GeoUtils.parseColor(item.getString("accentColor"));
			} else {
				metricColor = ResortApp.instance.getColor(R.color.themeColor);
			}

			title.setText(seasonName + " Summary");

			// Metric i fills view slot i, and its type field picks which statistic is shown.
			for (int i = 0; i < metrics.items.size(); i++) {
				Dictionary metric = metrics.getObject(i);
				((ImageView[]) this.pictures)[i].setImageDrawable(ResortApp.getDrawableByName(metric.getString("image")));

				// hideBest hides both best views. Otherwise both are made visible again, because
				// the holder is reused across binds.
				if (metric.getBoolean("hideBest")) {
					((TextView[]) this.bestDays)[i].setVisibility(View.GONE);
					bestLines[i].setVisibility(View.GONE);
				} else {
					((TextView[]) this.bestDays)[i].setVisibility(View.VISIBLE);
					bestLines[i].setVisibility(View.VISIBLE);
				}

				valueViews[i].setTextColor(metricColor);
				bestLines[i].setTextColor(metricColor);
				String key = metric.getString("type");
				// Both stay null for days, for any unmatched type and when no best date is
				// recorded, which clears the best line below.
				String bestText = null;
				String lastText = null;

				if (key.equals("days")) {
					nameViews[i].setText("Days");
					valueViews[i].setText(String.format("%d", daySummary.dayCount));
				} else if (key.equals("vertical")) {
					nameViews[i].setText("Vertical");
					valueViews[i].setText(GeoUtils.formatLength(daySummary.totalDrop, true));

					if (daySummary.bestDropDate != null) {
						bestText = GeoUtils.formatLength(daySummary.bestDrop, true);
						lastText = simpleDate.format(daySummary.bestDropDate);
					}
				} else if (key.equals("runs")) {
					nameViews[i].setText("Lifts/Runs");
					valueViews[i].setText(String.format("%d", daySummary.totalRuns));

					if (daySummary.bestRunsDate != null) {
						bestText = "" + daySummary.bestRuns;
						lastText = simpleDate.format(daySummary.bestRunsDate);
					}
				} else if (key.equals("distance")) {
					nameViews[i].setText("Distance");
					// Totals are divided by 1000 before formatting; for example, 12500 is passed
					// as 12.5.
					valueViews[i].setText(GeoUtils.formatDistance(daySummary.totalDistance / 1000.0F, true));

					if (daySummary.bestDistanceDate != null) {
						bestText = GeoUtils.formatDistance(daySummary.bestDistance / 1000.0F, true);
						lastText = simpleDate.format(daySummary.bestDistanceDate);
					}
				}

				if (bestText != null) {
					// The line reads as the formatted best value, then " on ", then the date in
					// the season's pattern.
					bestLines[i].setText(bestText + " on " + lastText);
				} else {
					bestLines[i].setText((String) null);
				}
			}

			return;
		default:
			CellData cellData = CellData.getInstance();

			// Rows past the end of the forecast list are left unbound.
			if (cellData.forecasts.items.size() > path.row) {
				final Dictionary day = CellData.getInstance().forecasts.getObject(path.row);

				if (CellData.getInstance().icons != null) {
					// icons is indexed by row in the same way as forecasts; a null icon keeps the
					// image already shown.
					Drawable icon = CellData.getInstance().icons[path.row];

					if (icon != null) {
						((ImageView) this.pictures).setImageDrawable(icon);
					}
				}

				((TextView) this.bestDays).setText("Min:");
				((TextView) this.bestValues).setText("Max:");

				if (day != null) {
					title.setText(day.getString("dayName"));
					((TextView) this.metricNames).setText(day.getString("summary"));
					// hideForecastDecimal in the config turns decimals off for both temperatures.
					boolean showDecimal = !CellData.getInstance().config.getBoolean("hideForecastDecimal");
					String minText = CellData.getInstance().formatTemperature(day.getString("min"), showDecimal);

					((TextView) this.metricValues).setText(minText);
					String maxText = CellData.getInstance().formatTemperature(day.getString("max"), showDecimal);
					((TextView) this.controller).setText(maxText);
				}
			}
		}
	}
}
