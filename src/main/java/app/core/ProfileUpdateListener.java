/*
 * Serves two roles, depending on which constructor was used. The ProfileManager constructor builds
 * a Firebase task listener. Kind 0 sets the display name once the first auth task succeeds, then
 * chains a kind 1 listener. Kind 1 stores the profile locally, then either sends a verification
 * email or saves the profile on the leaderboard. The second constructor sets kind 2 and holds the
 * arguments that attachCompleter passes, with the completer, to a LaunchOperationRunnable on the
 * executor.
 */
package app.core;

import model.Dictionary;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.welriria.apis.ProfileResultCallback;

import java.util.concurrent.Executor;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;

public final class ProfileUpdateListener implements OnCompleteListener, CallbackToFutureAdapter.Resolver {
    public final int kind;
    public final Object target;
    public final String text;
    public final Object payload;
    public final Object extra;
    public final Object listener;

    /**
     * The three string slots change meaning by kind. A kind 0 listener holds displayName in text,
     * email in payload and password in extra. A kind 1 listener holds email in text, password in
     * payload and displayName in extra.
     */
    public ProfileUpdateListener(ProfileManager manager, String text, String payload, String extra, ProfileResultCallback listener, int kind) {
        this.kind = kind;
        this.target = manager;
        this.text = text;
        this.payload = payload;
        this.extra = extra;
        this.listener = listener;
    }

    public ProfileUpdateListener(Executor executor, androidx.work.Tracer tracer,
            String label, kotlin.jvm.functions.Function0 session,
            MutableLiveData status) {
        this.kind = 2;
        this.target = executor;
        this.payload = tracer;
        this.text = label;
        this.extra = session;
        this.listener = status;
    }

    @Override
    public final void onComplete(Task task) {
        final int kind = this.kind;
        final Object listener = this.listener;
        final Object extra = this.extra;
        final Object payload = this.payload;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                ProfileManager manager = (ProfileManager) target;
                String email = (String) payload;
                String password = (String) extra;
                ProfileResultCallback callback = (ProfileResultCallback) listener;
                if (task.isSuccessful()) {
                    UserProfileChangeRequest.Builder builder = new UserProfileChangeRequest.Builder();
                    String displayName = this.text;
                    UserProfileChangeRequest request = builder.setDisplayName(displayName).build();
                    manager.auth.getCurrentUser().updateProfile(request).addOnCompleteListener(new ProfileUpdateListener(manager, email, password, displayName, callback, 1));
                } else {
                    // A failed step goes to handleAuthError with the caller's callback, and no
                    // profile data is written.
                    manager.handleAuthError(task.getException(), callback);
                }
                return;
            }
            default: {
                ProfileManager manager = (ProfileManager) target;
                String password = (String) payload;
                String displayName = (String) extra;
                ProfileResultCallback callback = (ProfileResultCallback) listener;
                FirebaseAuth firebaseAuth = manager.auth;
                Dictionary jsonObject = manager.profileData;
                if (task.isSuccessful()) {
                    // The values go into the shared ProfileManager profileData, and the whole
                    // Dictionary is serialized under RT-ProfileData before either branch below
                    // runs.
                    jsonObject.put(this.text, "email_address");
                    jsonObject.put(password, "password");
                    jsonObject.put(displayName, "display_name");
                    jsonObject.put(firebaseAuth.getCurrentUser().getUid(), "profile_id");
                    KeyHelper.putString("RT-ProfileData", jsonObject.serialize());
                    // When verifiesEmailAddress is set, the profile is flagged as needing
                    // verification and the email is sent; the leaderboard save does not start on
                    // this path.
                    if (ResortApp.configDictionary.getBoolean("verifiesEmailAddress")) {
                        KeyHelper.setBoolean("RT-ProfileNeedsVerification", true);
                        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
                        currentUser.sendEmailVerification().addOnCompleteListener(new com.google.firebase.messaging.o_2(manager, currentUser, callback, 13));
                    } else {
                        // pendingCallback is assigned first, so the AuthResultCallback wrapping
                        // the caller is in place before saveUserProfile runs.
                        LeaderboardManager leaderboard = LeaderboardManager.getInstance();
                        leaderboard.pendingCallback = new AuthResultCallback(callback, 7);
                        leaderboard.saveUserProfile(jsonObject, false);
                    }
                } else {
                    manager.handleAuthError(task.getException(), callback);
                }
                return;
            }
        }
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        ((Executor) this.target).execute(new androidx.work.LaunchOperationRunnable((androidx.work.Tracer) this.payload, this.text, (kotlin.jvm.functions.Function0) this.extra, (MutableLiveData) this.listener, completer, 0));
        // Unit serves as the Resolver's debug tag for the future.
        return kotlin.Unit.INSTANCE;
    }
}
