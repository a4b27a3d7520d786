/*
 * Runs an email/password sign-in in two stages. onComplete receives the Firebase sign-in task: on
 * failure it hands the exception to ProfileManager, while email verification is pending it reports
 * success at once, and otherwise it loads the leaderboard profile for the Firebase uid. It passes
 * a new instance carrying the same credentials, whose onResult stores the profile data or signs
 * out of Firebase, then notifies the caller.
 */
package app.core;

import callbacks.AuthCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.welriria.apis.ProfileResultCallback;
import model.Dictionary;

public final class SignInCallback implements OnCompleteListener, AuthCallback {
    public final ProfileResultCallback callback;
    public final String email;
    public final String password;
    public final ProfileManager owner;

    public SignInCallback(ProfileManager profileManager, String email, String password, ProfileResultCallback profileResultCallback) {
        this.owner = profileManager;
        this.email = email;
        this.password = password;
        this.callback = profileResultCallback;
    }

    @Override // callback.AuthCallback
    public void onResult(Object result, Exception error) {
        ProfileManager profileManager = this.owner;
        FirebaseAuth firebaseAuth = profileManager.auth;
        Dictionary jsonObject = profileManager.profileData;
        // On success, the fields go into profileData through put(value, key), and the whole
        // dictionary is serialized under RT-ProfileData before the update broadcast.
        if (error == null) {
            String enteredEmail = this.email;
            jsonObject.put(enteredEmail, "email_address");
            jsonObject.put(this.password, "password");
            jsonObject.put(firebaseAuth.getCurrentUser().getDisplayName(), "display_name");
            jsonObject.put(firebaseAuth.getCurrentUser().getUid(), "profile_id");
            KeyHelper.putString("RT-ProfileData", jsonObject.serialize());
            ResortApp.broadcastAction(ProfileManager.profileUpdatedAction);
            ResortApp.logEvent(null, "login");
            // The comparison ignores case, so a difference in letter case alone sends no update;
            // only a different address is pushed to the leaderboard profile.
            if (!enteredEmail.equalsIgnoreCase(LeaderboardManager.getInstance().currentUserInfo.getString("email_address"))) {
                Dictionary emailUpdate = new Dictionary();
                emailUpdate.put(enteredEmail, "email_address");
                LeaderboardManager.getInstance().updateProfile(emailUpdate, new ProfileSyncCallback(0));
            }
        } else {
            // A failed profile load undoes the Firebase sign-in, and the error is still passed to
            // the caller below.
            firebaseAuth.signOut();
        }
        this.callback.onResult(null, error);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        boolean isSuccessful = task.isSuccessful();
        ProfileManager profileManager = this.owner;
        ProfileResultCallback profileResultCallback = this.callback;
        if (!isSuccessful) {
            profileManager.handleAuthError(task.getException(), profileResultCallback);
        } else if (profileManager.needsEmailVerification()) {
            // This reports success without loading the leaderboard profile.
            profileResultCallback.onResult(null, null);
        } else {
            LeaderboardManager.getInstance().loadUserProfile(profileManager.auth.getCurrentUser().getUid(), new SignInCallback(profileManager, this.email, this.password, profileResultCallback));
        }
    }
}
