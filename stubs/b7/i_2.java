// Stand-in for Play services' sign-in storage (play-services-auth) under the shrunk name the code uses: c is the
// last signed-in account, as the GoogleSignIn stand-in keeps it.
package b7;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class i_2 {
    public GoogleSignInAccount c;

    public static i_2 v(Context context) {
        i_2 storage = new i_2();
        String email = GoogleSignIn.prefs(context).getString("email", null);
        storage.c = email != null ? new GoogleSignInAccount(email) : null;
        return storage;
    }
}
