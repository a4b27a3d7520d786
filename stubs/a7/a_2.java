// Stand-in for Play services' GoogleSignInClient (play-services-auth) under the shrunk name the code uses: sign-in
// intent and sign-out of the GoogleSignIn stand-in.
package a7;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class a_2 {
    private final Context context;
    private final GoogleSignInOptions options;

    public a_2(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public GoogleSignInOptions getApiOptions() {
        return options;
    }

    /** The sign-in implementation available: the stand-in is its own, so always 4 (the sign-in intent of b7.h_2). */
    public int c() {
        return 4;
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().remove("email").apply();
        return Tasks.forResult(null);
    }
}
