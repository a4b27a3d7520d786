/*
 * Shows one webcam image from CamsManager, finding the camera by its stored name so the cell
 * follows it when the list changes. The constructor registers the receiver for camera and network
 * actions, and unregister must be called to remove it. update(null) or a cams-updated broadcast
 * re-resolves camIndex, refreshes the title and redraws. Other broadcasts redraw only when their
 * noteIndex extra equals camIndex.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import app.core.GeoUtils;
import app.core.CamsManager;
import app.core.ResortApp;

import model.Dictionary;

public class CamImageCell extends BaseCell {
    private String camName;
    TextView overlayTitle;
    public int camIndex;

    /**
     * With no bitmap yet, the placeholder imageView is shown and the background is cleared. Once a
     * bitmap exists, it fills the background and the placeholder is hidden. Exceptions and
     * OutOfMemoryError are swallowed, so the cell keeps its previous look.
     */
    private void showImage() {
        try {
            Bitmap image = CamsManager.getInstance().getCamImage(camIndex);
            if (image == null) {
                imageView.setVisibility(View.VISIBLE);
                backgroundImageView.setImageBitmap(null);
            }
            else {
                backgroundImageView.setImageBitmap(image);
                imageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    @Override
    public TextView setTitle() {
        // Without a shortName, the camera's camShortName is used, or its name when camShortName is
        // null.
        String title = dictionary.getString("shortName");
        if (title == null) {
            Dictionary camera = (Dictionary)CamsManager.getInstance().camsList.get(camIndex);
            title = camera.getString(camera.getString("camShortName") == null ? "name" : "camShortName");
        }
        // With overlayTitle, the title goes on the overlay and null is returned. Otherwise it is
        // saved as shortName for the inherited setTitle, so later calls skip the camera lookup.
        if (dictionary.has("overlayTitle")) {
            overlayTitle.setVisibility(View.VISIBLE);
            overlayTitle.setText(title);
            if (dictionary.map.containsKey("smallSize")) {
                float f = dictionary.getFloat("smallSize");
                overlayTitle.setTextSize(f);
            }
            overlayTitle.setShadowLayer(overlayTitle.getTextSize()/2, 0.0f, 0.0f, GeoUtils.shadowColor(textTintColor));
            return null;
        }
        else
            dictionary.put(title, "shortName");
        return super.setTitle();
    }

    public CamImageCell(Context context) {
        super(context);
    }

    public CamImageCell(Context context, Dictionary defaults) {
        super(context, R.layout.cell_camimage, defaults);
        overlayTitle = this.findViewById(R.id.overlayTitle);
        if (BaseCell.overlayFace != null)
            overlayTitle.setTypeface(BaseCell.overlayFace);

        // The camera actions and the network action are added before the receiver is registered
        // below.
        filter.addAction(CamsManager.camsUpdatedAction);
        filter.addAction(CamsManager.camUpdatedAction);
        filter.addAction(".networkOn");
        // camName must be set before update(null), which looks the camera up by this name.
        camName = defaults.getString("camName");
        setImage();
        ResortApp.broadcaster.registerReceiver(receiver, filter);


        if (BaseCell.standardFace != null)
            title.setTypeface(BaseCell.standardFace);

        update(null);
    }

    @Override
    public void unregister() {
        ResortApp.broadcaster.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        if (intent == null || CamsManager.camsUpdatedAction.equals(intent.getAction())) {
            // This starts from the saved camIndex and replaces it with the position of the camera
            // whose name equals camName, saving that position back. If the camera moves from 2 to
            // 0, camIndex becomes 0.
            camIndex = dictionary.getInt("camIndex");
            int c = CamsManager.getInstance().camsList.items.size();
            for (int ind = 0; ind < c; ++ind) {
                Dictionary camera = (Dictionary)CamsManager.getInstance().camsList.get(ind);
                if (camera.getString("name").equals(camName)) {
                    camIndex = ind;
                    dictionary.put(ind, "camIndex");
                    break;
                }
            }

            // Clamping keeps a stale index in range: with 3 cameras, a saved 5 becomes 2. With an
            // empty list it becomes -1, which skips setTitle.
            if (camIndex >= CamsManager.getInstance().camsList.items.size())
                camIndex = CamsManager.getInstance().camsList.items.size() - 1;

            if (camIndex >= 0)
                setTitle();
            showImage();
        }
        else {
            // getIntExtra defaults to -1, so a broadcast without noteIndex never matches a
            // camIndex of 0 or more.
            if (intent.getIntExtra("noteIndex",-1) == camIndex) {
                showImage();
            }
        }
    }

}
