/*
 * A labelled switch row on the track screen that mirrors the same tracking bit as the today card
 * and follows the same toggle rules. Turning tracking on needs the controller's notification
 * check, and after any user toggle the switch is reset from the stored flags.
 */
package com.welriria.apis;

import android.widget.CompoundButton;

import app.core.AppState;

public final class TrackingSwitchRow extends SwitchRow {
    public final TrackViewController controller;
    /**
     * Set while the row changes its own toggle, so onCheckedChanged ignores that event.
     */
    public boolean updating;

    public TrackingSwitchRow(TrackViewController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public final void bindRow(final IndexPath indexPath) {

        label.setText("Tracking");

        // bit 4 of the tracking flags marks tracking as on
        updating = true;
        // The label and the checked state come from shared state, not from the index path.
        boolean trackingOn = (AppState.getInstance().trackingFlags & 4) != 0;
        toggle.setChecked(trackingOn);
        updating = false;

    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        if (updating)
            return;

        // check if state changed
        final int state = AppState.getInstance().trackingFlags;
        boolean trackingWasOn = (state & 4) != 0;
        // A request to turn tracking on is refused when the controller's notification check fails,
        // and it then counts as off.
        boolean trackingNowOn = isChecked && TrackViewController.checkNotificationsOKOnSwitch(controller, toggle);
        if (trackingWasOn != trackingNowOn)
            AppState.getInstance().setTrackingFlags(trackingNowOn ? 4 : 20);

        // possibly undo UI effect
        updating = true;
        toggle.setChecked((AppState.getInstance().trackingFlags & 4) != 0);
        updating = false;

    }
}
