// Stand-in for Firebase App Check's FirebaseAppCheck: hands out locally made tokens valid for one hour.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Tokens are random strings made in memory, not fetched from the App Check service through a
 * provider as in Firebase.
 */
public class FirebaseAppCheck {
    private static FirebaseAppCheck instance;
    private AppCheckToken token;

    public static synchronized FirebaseAppCheck getInstance() {
        if (instance == null) instance = new FirebaseAppCheck();
        return instance;
    }

    public synchronized Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        if (forceRefresh || token == null || token.getExpireTimeMillis() <= System.currentTimeMillis())
            token = new AppCheckToken(UUID.randomUUID().toString(), System.currentTimeMillis() + 3600_000L);
        return Tasks.forResult(token);
    }
}
