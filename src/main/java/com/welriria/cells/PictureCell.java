/*
 * Shows one background image, or picks random images from a "carousel" list. In carousel mode the
 * button is disabled and the cell registers for broadcasts; update and resume both go through
 * checkAdvance. setTitle can put the title on an overlay view in place of BaseCell's title views.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ResortApp;
import app.core.GeoUtils;

import com.welriria.FALLSCREEK.R;

import java.util.Random;

// the PictureCell displays a plain background image that we pass in.
// given an array of image names as "carousel", it shows a random one of them, changed at most once a minute.
public class PictureCell extends BaseCell {
	model.ListModel carousel;
	long lastAdvance;
	TextView overlayTitle;
	Random rand;

	public PictureCell(Context context) { super(context); }

	public PictureCell(Context context, model.Dictionary defaults) {
		super(context, R.layout.cell_picture, defaults);

		overlayTitle = findViewById(R.id.overlayTitle);
		if (BaseCell.overlayFace != null)
			overlayTitle.setTypeface(BaseCell.overlayFace);

		if (dictionary.getBoolean(BaseCell.kHomeCellImageModeFit))
			backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		// In carousel mode the first image is picked at once, and setTitle is never called.
		carousel = (model.ListModel) defaults.get("carousel");
		if (carousel != null) {
			// Disabling the button keeps taps on carousel cells from doing anything.
			button.setEnabled(false);

			rand = new Random();
			checkAdvance();
			ResortApp.broadcaster.registerReceiver(this.receiver, this.filter);
		}
		else {
			this.setBackgroundImage(defaults.getString(BaseCell.kHomeCellImage));

			setTitle();
		}
	}

	/**
	 * A lastAdvance of 0 means no image has been shown yet, so the first call always picks one.
	 */
	public void checkAdvance() {
		// advance at most once a minute
		if (lastAdvance != 0 && System.currentTimeMillis() - lastAdvance <= 60000)
			return;

		int index = rand.nextInt(carousel.items.size());
		setBackgroundImage(carousel.get(index).toString());
		lastAdvance = System.currentTimeMillis();
	}

	@Override
	public void resume() { checkAdvance(); }

	@Override
	public void update(Intent intent) { checkAdvance(); }

	@Override
	public TextView setTitle()
	{
		// With overlayTitle, the text comes from shortName, else from the title of the page this
		// cell points to, with a shadow colored from textTintColor. In that case the method
		// returns null, so callers get no title view back.
		if (dictionary.getBoolean(BaseCell.kHomeCellOverlayTitle))
		{
		overlayTitle.setVisibility(VISIBLE);
			String title = dictionary.getString(BaseCell.kHomeCellShortName);
		if (title != null)
				overlayTitle.setText(title);
		else
		{
			model.Dictionary homePage = hostActivity.findPage(dictionary);
			overlayTitle.setText((homePage != null) ? homePage.getString("fragmentTitle"): null);
		}

		if (dictionary.map.containsKey(BaseCell.kHomeCellTitleSize))
			{
			float textSize = dictionary.getFloat(BaseCell.kHomeCellTitleSize);
				overlayTitle.setTextSize(textSize);
		}
			overlayTitle.setShadowLayer(overlayTitle.getTextSize() / 2, 0, 0, GeoUtils.shadowColor(textTintColor));
		return null;
	}
	return super.setTitle();
	}

	@Override
	public void unregister()
	{
	ResortApp.broadcaster.unregisterReceiver(receiver);
}
}
