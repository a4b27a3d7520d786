package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welriria.FALLSCREEK.R;

import app.core.CamsManager;
import app.core.ResortApp;
import model.Dictionary;

/**
 * The webcams: one section per cam with its latest still (the section is the cam index) and, when
 * the Cams settings give an itemSeparator, a gap row; a tap opens the cam viewer.
 */
public class CamViewController extends TableFragment {
	private final BroadcastReceiver receiver = new BroadcastDispatcher(this, 3);
	private Bitmap placeholder;

	public static CamViewController newInstance(Dictionary config) {
		return new CamViewController();
	}

	/** Shown while a cam's image is loading or failed. */
	public static Bitmap placeholderImage(CamViewController controller) {
		if (controller.placeholder == null)
			controller.placeholder = BitmapFactory.decodeResource(controller.getResources(), R.drawable.cam_placeholder);
		return controller.placeholder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lFilter = new IntentFilter(CamsManager.camsUpdatedAction);
		lFilter.addAction(CamsManager.camUpdatedAction);
		lFilter.addAction(".networkOn");
		lReceiver = receiver;
		configureFromDictionary(CamsManager.getInstance().camsConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
		ResortApp.logScreenView("Report", "Cams");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.generalrefresh_main, menu);
		pa.configureMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_generalrefresh) {
			// Dropping the cached stills makes every row load its cam again.
			CamsManager.getInstance().imageCache.evictAll();
			dataUpdated();
		}
		return true;
	}

	/** Rebinds the rows, so cams whose image is missing request it again. */
	public void updateViews() {
		rootAdapter.notifyDataSetChanged();
	}

	@Override
	public int numberOfSections() {
		return CamsManager.getInstance().camsList.items.size();
	}

	@Override
	public int numberOfRowsInSection(int section) {
		return CamsManager.getInstance().camsConfig.has("itemSeparator") ? 2 : 1;
	}

	@Override
	public String titleForHeaderInSection(int section) {
		return CamsManager.getInstance().getCamName(section);
	}

	@Override
	public int viewTypeAt(IndexPath indexPath) {
		return indexPath.row;
	}

	@Override
	public ListRowHolder holderForType(int type) {
		return type == 0 ? new ImageViewHolder(this, 0) : new InfoRowViewHolder(this, 0);
	}

	@Override
	public void tappedAt(IndexPath indexPath) {
		CamFragment viewer = new CamFragment();
		viewer.argumentBundle.putInt("camIndex", indexPath.section);
		pa.showPageWithTitle(viewer, CamsManager.getInstance().getCamName(indexPath.section));
	}
}
