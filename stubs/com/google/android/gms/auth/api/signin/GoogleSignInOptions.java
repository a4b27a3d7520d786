// Stand-in for Play services' GoogleSignInOptions (play-services-auth): the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Map;

public class GoogleSignInOptions {
    public static final Scope SCOPE_EMAIL = new Scope("email");
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    private final ArrayList<Scope> scopes;

    /** Only the scopes matter to the stand-in; the other options are those of a plain sign-in. */
    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
            String hostedDomain, Map extensions, String logSessionId) {
        this.scopes = scopes;
    }

    public String[] scopeUris() {
        String[] uris = new String[scopes.size()];
        for (int i = 0; i < uris.length; i++) uris[i] = scopes.get(i).getScopeUri();
        return uris;
    }
}
