/*
 * Shows a single-section list of web links read from a property list named in the arguments, and
 * opens a tapped link in a WebViewController unless the host activity handles the row's action
 * itself. onCreate loads the items and the cell style, and holderForType picks the row holder from
 * that style. A pre-draw listener added in onCreateView calls computeHeightScale so that a short
 * list is stretched to fill the view. The scale, row height and template-icon flag are exposed
 * through static getters.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.core.GeoUtils;
import app.core.ResortApp;

import model.Dictionary;
import model.ListModel;

public class WebListViewController extends TableFragment {

	public static final String LOG_TAG = "WebListView";

	View mView;
	private String cellType;
	private boolean templateIcons;
	private ListModel webList;
	private Dictionary listDictionary;
	/**
	 * Set to 1 in onCreate. A value above 1 means the rows are already stretched, which stops
	 * PreDrawListener from computing again.
	 */
	private float heightScale;
	/**
	 * Row height in pixels after stretching; it stays 0 until computeHeightScale stretches the
	 * rows.
	 */
	private int cellHeight;

	public static WebListViewController newInstance(Dictionary properties) {
		// ------------------------------------------------------
		WebListViewController myFragment = new WebListViewController();

		// Only the propertyList entry is copied into the arguments.
		myFragment.args.putString("propertyList", properties.getString("propertyList"));

		return myFragment;
	}

	public boolean computeHeightScale() {
		// ------------------------------------------------------
		// Reset the height scale based on a view's current height and its actual content height
		int paddingTop = recyclerView.getPaddingTop();
		int totalHeight = recyclerView.getHeight() - paddingTop;
		int scrollHeight = recyclerView.computeVerticalScrollRange();
		// Rows are stretched only when the content is shorter than the visible height and the list
		// has items. Example: 1200 px visible, 800 px of content and 4 items give a scale of 1.5
		// and rows of 300 px.
		if (totalHeight > scrollHeight && webList.items.size() > 0) {
			heightScale = (float)totalHeight / (float)scrollHeight;
			cellHeight = (int)(totalHeight / webList.items.size());
			rootAdapter.notifyDataSetChanged();
			recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// Returning false makes PreDrawListener cancel this frame so the rows are drawn at the
			// new height. Overscroll is turned off because the list now fits.
			return false;
		}

		return true;
	}

	/**
	 * Only the row index is used, since the table has one section.
	 */
	public Dictionary dictionaryForSectionRow(IndexPath indexPath) {
		// ------------------------------------------------------

		return (Dictionary) webList.get(indexPath.row);
	}

	@Override
	public ListRowHolder holderForType(int viewType) {
		// ------------------------------------------------------
		ListRowHolder result;

		// viewType is not consulted; cellType alone decides, and any value other than ImageCell or
		// ButtonCell falls back to ListRowViewHolder.
		if (cellType.equals("ImageCell"))
			result = new ImageViewHolder(this, 4);
		else if (cellType.equals("ButtonCell"))
			result = new RowHolder(this);
		else
			result = new ListRowViewHolder(this, 5);

		return result;
	}

	@Override
	public int numberOfRowsInSection(int section) {
		// ------------------------------------------------------
		// Override this method if data is loaded incrementally

		return webList.items.size();
	}

	@Override
	public int numberOfSections() {
		// ------------------------------------------------------
		// Override this method for multiple section tables

		return 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ------------------------------------------------------

		super.onCreate(savedInstanceState);

		// Each fragment starts unstretched, so the pre-draw check runs for it.
		heightScale = 1.0f;
		// cellType, templateIcons and webList all come from this one property list.
		listDictionary = (Dictionary) GeoUtils.loadPlist(null,
				args.getString("propertyList"));
		cellType = listDictionary.getString("cellType");
		templateIcons = listDictionary.getBoolean("templateIcons");
		webList = (ListModel) listDictionary.get("webList");
		// Image and button cells are drawn without separators.
		if (cellType.equals("ImageCell") ||cellType.equals("ButtonCell"))
			showSeparator = false;

		configureFromDictionary(listDictionary);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ------------------------------------------------------

		mView = super.onCreateView(inflater, container, savedInstanceState);

		// hold off drawing until the rows have been scaled to fill the view
		ViewTreeObserver viewTreeObserver = mView.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new PreDrawListener(this, 1));

		return mView;
	}

	@Override
	public void onStart() {
		// ------------------------------------------------------
		super.onStart();

		ResortApp.logScreenView("Activity", args.getString("pageTitle"));
	}

	/**
	 * The activity's handleAction gets the row first. Only when it returns false is the row's url
	 * opened, titled by its name, in a new WebViewController that replaces this fragment.
	 */
	@Override
	public void tappedAt(IndexPath indexPath) {
		// ------------------------------------------------------

		Dictionary rowDict = dictionaryForSectionRow(indexPath);
		if (!pa.handleAction(rowDict)) {
			WebViewController pageController = WebViewController.newInstance(rowDict.getString("url"), rowDict.getString("name"));
			pa.replaceFragment(pageController);
		}
	}

	@Override
	public void tappedButtonAt(IndexPath indexPath, String buttonName) {
		//-----------------------------------------------------------------------------------
		Dictionary rowDict = dictionaryForSectionRow(indexPath);
		// Button taps act exactly like row taps; buttonName is ignored.
		if (!pa.handleAction(rowDict)) {
			WebViewController pageController = WebViewController.newInstance(rowDict.getString("url"), rowDict.getString("name"));
			pa.replaceFragment(pageController);
		}
	}

	/**
	 * These static accessors expose private state to other classes; PreDrawListener reads
	 * heightScale through getHeightScale.
	 */
	public static int getCellHeight(WebListViewController c) {
		// ------------------------------------------------------

		return c.cellHeight;
	}

	public static float getHeightScale(WebListViewController c) {
		// ------------------------------------------------------

		return c.heightScale;
	}


	public static boolean isTemplateIcons(WebListViewController c) {
		// ------------------------------------------------------

		return c.templateIcons;
	}

}
