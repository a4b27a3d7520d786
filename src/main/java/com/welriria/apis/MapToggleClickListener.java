/*
 * Handles the trail map's option switches. Kinds 0 to 2 set the groomed, closed-trail or
 * lift-status flag on the controller, store it under a preference key and redraw the map. Any
 * other kind stores the track-speed preference and renders the track bitmap again for the current
 * map index.
 */
package com.welriria.apis;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.KeyHelper;
import app.core.TrackLogManager;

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
            case 0:
                // The stored value is read back through the getter, so the preference records what
                // the controller kept rather than the raw switch state.
                MapScrollViewController.setShowGroomed(controller, ((SwitchCompat) v).isChecked());
                KeyHelper.setBoolean("RT-TrailMapShowsGroomed", MapScrollViewController.isShowGroomed(controller));
                controller.mapView.invalidate();
                return;
            case 1:
                MapScrollViewController.setShowClosed(controller, ((SwitchCompat) v).isChecked());
                KeyHelper.setBoolean("RT-TrailMapShowsClosedTrails", MapScrollViewController.isShowClosed(controller));
                controller.mapView.invalidate();
                return;
            case 2:
                MapScrollViewController.setShowLifts(controller, ((SwitchCompat) v).isChecked());
                KeyHelper.setBoolean("RT-TrailMapShowsLiftStatus", MapScrollViewController.isShowLifts(controller));
                controller.mapView.invalidate();
                return;
            default:
                // The preference is written before renderTrailMap runs, and the new bitmap
                // replaces controller.trackBitmap before invalidate draws it.
                KeyHelper.setBoolean("RT-TrailMapShowsTrackSpeed", ((SwitchCompat) v).isChecked());
                controller.trackBitmap = TrackLogManager.instance.renderTrailMap(MapScrollViewController.getDayLog(controller),
                        controller.mapIndex, controller.logPaths[controller.mapIndex]);
                controller.mapView.invalidate();
        }
    }
}
