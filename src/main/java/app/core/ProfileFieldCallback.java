/*
 * Each success removes one key from the shared profile Dictionary. The remainder then goes back to
 * updateProfileAttribute with the caller's callback, and profileUpdatedAction is broadcast. On
 * failure the chain stops there.
 */
package app.core;

import model.Dictionary;
import callbacks.AuthCallback;

// Continues a profile update once the server call finished; kind 0 drops the image, other kinds the display name.
public final class ProfileFieldCallback implements AuthCallback {
    public final ProfileManager profileManager;
    public final Dictionary profile;
    public final AuthCallback callback;
    public final int kind;

    public ProfileFieldCallback(ProfileManager manager, Dictionary profile, AuthCallback callback, int kind) {
        this.kind = kind;
        this.profileManager = manager;
        this.profile = profile;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result, Exception e) {
        switch (kind) {
            case 0: {
                AuthCallback target = this.callback;
                if (e == null) {
                    Dictionary data = this.profile;
                    data.remove("profile_image");
                    profileManager.updateProfileAttribute(data, target);
                    // The broadcast is sent as soon as updateProfileAttribute returns.
                    ResortApp.broadcastAction(ProfileManager.profileUpdatedAction);
                } else if (target != null) {
                    // Errors reach the caller with result 0, and nothing is broadcast in that
                    // case.
                    target.onResult(0, e);
                }
                return;
            }
            default: {
                AuthCallback target = this.callback;
                if (e == null) {
                    Dictionary data = this.profile;
                    data.remove("display_name");
                    profileManager.updateProfileAttribute(data, target);
                    ResortApp.broadcastAction(ProfileManager.profileUpdatedAction);
                } else if (target != null) {
                    target.onResult(0, e);
                }
                return;
            }
        }
    }
}
