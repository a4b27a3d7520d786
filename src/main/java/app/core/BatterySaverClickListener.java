/*
 * Dialog button handler that stores its battery-saver mode on the shared app state, then opens the
 * system battery saver settings screen.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class BatterySaverClickListener implements android.content.DialogInterface.OnClickListener {

    public final AppState appState;
    public final int mode;

    public BatterySaverClickListener(final AppState appState, final int mode) {
        this.appState = appState;
        this.mode = mode;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        appState.batterySaverMode = mode;
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        // This goes through the static host activity rather than the dialog, so that field must be
        // set by the time the button is clicked.
        ResortApp.hostActivity.startActivity(settingsIntent);
    }

}
