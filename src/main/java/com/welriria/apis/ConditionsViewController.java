/*
 * Builds the conditions table from the CellData singleton. buildSections turns the config and
 * current data into an array of section kinds, and every table callback indexes that array, so
 * section numbers shift with what data is present. buildSections runs in onCreate and again in
 * dataUpdated before the base refresh, so row counts and view types follow the new data. View
 * types are the section kinds themselves, so holderForType builds one row layout per kind.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import java.util.ArrayList;

import app.core.CellData;
import app.core.ResortApp;
import model.Dictionary;
import model.FlagValue;
import model.ListModel;

/**
 * The conditions page, from CellData: the text-set cards first (a card's section is its index in
 * textSets), then the areas' temperature and wind, the snow values, the lift and trail summary,
 * the forecast days and the report text; sections without data are left out.
 */
public class ConditionsViewController extends TableFragment {
	/**
	 * These values serve as both section kinds and view types, so they must stay distinct. The
	 * display order comes from buildSections, not from these numbers.
	 */
	private static final int AREAS = 0, SNOW = 1, TEXTSET = 2, TRAILS = 3, FORECAST = 4, BULLETIN = 5;
	/**
	 * The three id arrays are parallel: index i names the row, name and value views of the i-th
	 * slot of a text-set card. Their length must match the loop of four in holderForType.
	 */
	private static final int[] rowIds = {R.id.row0, R.id.row1, R.id.row2, R.id.row3};
	private static final int[] nameIds = {R.id.name0, R.id.name1, R.id.name2, R.id.name3};
	private static final int[] valueIds = {R.id.value0, R.id.value1, R.id.value2, R.id.value3};
	private final BroadcastReceiver receiver = new BroadcastDispatcher(this, 4);
	/**
	 * The array is empty until buildSections runs, so the table shows no sections before onCreate.
	 */
	private Integer[] sections = new Integer[0];

	public static ConditionsViewController newInstance(Dictionary config) {
		return new ConditionsViewController();
	}

	/** The section of the forecast days, whose rows CellData.NOTE_CONDITIONS_UPDATED names; -1 when not shown. */
	public static int conditionsSection(ConditionsViewController controller) {
		// indexOf compares the boxed entries with FORECAST by equals. For example, sections
		// [TEXTSET, AREAS, FORECAST] give 2.
		return java.util.Arrays.asList(controller.sections).indexOf(FORECAST);
	}

	/** Rows of the snow section: the snow values of the first area that has any. */
	private static int snowRows() {
		// Areas whose snow list is null or empty are skipped. For example, an empty first area and
		// a second area with three values give 3 rows.
		for (FlagValue area : CellData.getInstance().config.getArray("areas").items) {
			ListModel snow = ((Dictionary) area).getArray("snow");
			if (snow != null && snow.items.size() > 0)
				return snow.items.size();
		}
		return 0;
	}

	private void buildSections() {
		CellData data = CellData.getInstance();
		ArrayList<Integer> list = new ArrayList<>();
		// Each text set adds its own section, so two text sets occupy sections 0 and 1, ahead of
		// every other kind.
		for (int i = 0; i < data.config.getArray("textSets").items.size(); i++)
			list.add(TEXTSET);
		if (data.config.getArray("areas").items.size() > 0)
			list.add(AREAS);
		if (snowRows() > 0)
			list.add(SNOW);
		if (data.config.getBoolean("showTrailSummary"))
			list.add(TRAILS);
		if (data.forecasts.items.size() > 0)
			list.add(FORECAST);
		if (!data.getBulletin().isEmpty())
			list.add(BULLETIN);
		// The whole array is replaced, so a kind whose data has gone disappears and later sections
		// move up.
		sections = list.toArray(new Integer[0]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lFilter = new IntentFilter(CellData.valuesUpdatedAction);
		lFilter.addAction(CellData.NOTE_CONDITIONS_UPDATED);
		lReceiver = receiver;
		configureFromDictionary(CellData.getInstance().config);
		// This runs after configureFromDictionary, so the sections reflect the config present at
		// creation.
		buildSections();
	}

	@Override
	public void onStart() {
		super.onStart();
		ResortApp.logScreenView("Report", "Conditions");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.generalrefresh_main, menu);
		pa.configureMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The spinner is shown only when CellData accepts the update. The menu event is consumed
		// either way.
		if (item.getItemId() == R.id.menu_generalrefresh && CellData.getInstance().onTimeUpdate(true))
			ResortApp.toggleSpinner("");
		return true;
	}

	@Override
	public void dataUpdated() {
		// The sections are rebuilt before the base refresh, so counts and view types already match
		// the new data.
		buildSections();
		super.dataUpdated();
	}

	@Override
	public int numberOfSections() {
		return sections.length;
	}

	@Override
	public int numberOfRowsInSection(int section) {
		// TEXTSET, TRAILS and BULLETIN fall to the default case and have one row each.
		switch (sections[section]) {
			case AREAS:
				return CellData.getInstance().config.getArray("areas").items.size();
			case SNOW:
				return snowRows();
			case FORECAST:
				return CellData.getInstance().forecasts.items.size();
			default:
				return 1;
		}
	}

	@Override
	public String titleForHeaderInSection(int section) {
		CellData data = CellData.getInstance();
		switch (sections[section]) {
			case AREAS:
				return "Conditions";
			case SNOW:
				// The report time value is appended after two spaces only when reportTime has one.
				return data.reportTime.has("value") ? "Snow Report  " + data.reportTime.getString("value") : "Snow Report";
			case TRAILS:
				return "Lifts & Trails";
			case FORECAST:
				return data.forecastTime.has("value") ? "Forecast  " + data.forecastTime.getString("value") : "Forecast";
			case BULLETIN:
				return "Report";
			default:
				// Text-set sections get no header title.
				return null;
		}
	}

	@Override
	public int viewTypeAt(IndexPath indexPath) {
		return sections[indexPath.section];
	}

	@Override
	public ListRowHolder holderForType(int type) {
		switch (type) {
			case AREAS:
			case SNOW:
				return new ConditionsRowHolder(this, type);
			case TEXTSET: {
				View view = vInflater.inflate(R.layout.listrow_textset, recyclerView, false);
				EventStatsHolder holder = new EventStatsHolder(this, view);
				// Of the holder's fields, controllerOrRows receives the row layouts,
				// pictureOrValues the name views and subtitleOrNames the value views. Code reading
				// the holder must follow this assignment rather than the field names.
				RelativeLayout[] rows = new RelativeLayout[4];
				TextView[] names = new TextView[4], values = new TextView[4];
				for (int i = 0; i < 4; i++) {
					rows[i] = view.findViewById(rowIds[i]);
					names[i] = view.findViewById(nameIds[i]);
					values[i] = view.findViewById(valueIds[i]);
				}
				holder.controllerOrRows = rows;
				holder.pictureOrValues = names;
				holder.subtitleOrNames = values;
				holder.titleView = view.findViewById(R.id.title);
				return holder;
			}
			case TRAILS: {
				View view = vInflater.inflate(R.layout.listrow_default_subtitle, recyclerView, false);
				TextRowViewHolder holder = new TextRowViewHolder(this, view);
				holder.label = view.findViewById(R.id.textLabel);
				holder.source = view.findViewById(R.id.textDetail);
				return holder;
			}
			case FORECAST: {
				View view = vInflater.inflate(R.layout.listrow_forecast, recyclerView, false);
				// The forecast views are assigned by id, not by field name: for example,
				// bestValues gets the maxLabel view and controller gets the maxValue view.
				TrackSummaryHolder holder = new TrackSummaryHolder(this, view);
				holder.title = view.findViewById(R.id.title);
				holder.pictures = view.findViewById(R.id.picture);
				holder.metricNames = view.findViewById(R.id.summary);
				holder.bestDays = view.findViewById(R.id.minLabel);
				holder.metricValues = view.findViewById(R.id.minValue);
				holder.bestValues = view.findViewById(R.id.maxLabel);
				holder.controller = view.findViewById(R.id.maxValue);
				holder.setRowEnabled(false);
				return holder;
			}
			default:
				// BULLETIN, and any type not listed above, uses the bulletin row holder.
				return new BulletinRowViewHolder(this, 1);
		}
	}

	@Override
	public void tappedAt(IndexPath indexPath) {
	}
}
