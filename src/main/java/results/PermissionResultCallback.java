package results;

import androidx.activity.result.ActivityResultCallback;

import app.core.GeofenceManager;

/** Kind 13: the answer to a runtime permission request; a grant lets the resort geofences be registered. */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final int kind;

    public PermissionResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (Boolean.TRUE.equals(granted))
            GeofenceManager.getInstance().registerGeofences();
    }
}
