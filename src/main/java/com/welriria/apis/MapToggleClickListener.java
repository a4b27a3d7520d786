package com.welriria.apis;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.KeyHelper;
import app.core.TrackLogManager;

/**
 * Persists one trail-map switch and redraws the map; v must be a SwitchCompat in every case.
 */
public final class MapToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final MapScrollViewController controller;

    public MapToggleClickListener(MapScrollViewController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // Cases 0 to 2 copy the switch state into the controller before saving it, so the
            // redraw reads the new value.
            case 0:
                controller.enableGroomed = ((SwitchCompat) v).isChecked();
                KeyHelper.putBoolean("RT-TrailMapShowsGroomed", controller.enableGroomed);
                controller.mapView.invalidate();
                return;
            case 1:
                controller.enableClosed = ((SwitchCompat) v).isChecked();
                KeyHelper.putBoolean("RT-TrailMapShowsClosedTrails", controller.enableClosed);
                controller.mapView.invalidate();
                return;
            case 2:
                controller.enableOneLiner = ((SwitchCompat) v).isChecked();
                KeyHelper.putBoolean("RT-TrailMapShowsLiftStatus", controller.enableOneLiner);
                controller.mapView.invalidate();
                return;
            default:
                // No controller flag is set here. The preference is saved and the track bitmap is
                // rebuilt for the current map index, because a redraw alone would keep the old
                // bitmap.
                KeyHelper.putBoolean("RT-TrailMapShowsTrackSpeed", ((SwitchCompat) v).isChecked());
                controller.trackBitmap = TrackLogManager.instance.renderTrailMap(controller.trackLog,
                        controller.mapIndex, controller.logPaths[controller.mapIndex]);
                controller.mapView.invalidate();
        }
    }
}
