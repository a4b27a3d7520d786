// Stand-in for Firebase Auth's FirebaseAuth: e-mail/password accounts kept on this machine in a JSON file in the
// app's files dir ("firebase-auth-accounts.json"); mails (verification, e-mail change, password reset) go to its
// "mail" list with their action codes instead of being sent.
package com.google.firebase.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each call checks and changes the local accounts at once under the instance lock and returns a
 * task that is already complete, whereas Firebase Auth sends each request to its server and
 * completes the task later.
 */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** Changes of password, e-mail and deletion need a sign-in or re-authentication within this time. */
    static final long RECENT_LOGIN_MILLIS = 5 * 60 * 1000L;
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseAuth instance;
    private final SecureRandom random = new SecureRandom();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final File file;
    private JSONObject store;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    private FirebaseAuth(Context context) {
        file = new File(context.getFilesDir(), "firebase-auth-accounts.json");
        try {
            store = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            store = new JSONObject();
        }
        String uid = store.optString("current", null);
        if (uid != null && account(uid) != null) currentUser = new FirebaseUser(this, uid);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Called once right after registration, then after every sign-in, account creation and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(() -> listener.onAuthStateChanged(this));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email, password);
        try {
            checkEmail(email);
            String uid = uidForEmail(email, null);
            if (uid == null) throw error("ERROR_USER_NOT_FOUND");
            checkPassword(account(uid), password);
            return Tasks.forResult(signIn(uid));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email, password);
        try {
            checkEmail(email);
            if (uidForEmail(email, null) != null) throw error("ERROR_EMAIL_ALREADY_IN_USE");
            checkStrength(password);
            StringBuilder uid = new StringBuilder();
            while (uid.length() < 28) uid.append(CHARS.charAt(random.nextInt(CHARS.length())));
            JSONObject account = new JSONObject().put("email", email).put("emailVerified", false)
                    .put("created", System.currentTimeMillis());
            setPassword(account, password);
            users().put(uid.toString(), account);
            return Tasks.forResult(signIn(uid.toString()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        checkNotEmpty(email, "-");
        try {
            checkEmail(email);
            String uid = uidForEmail(email, null);
            if (uid == null) throw error("ERROR_USER_NOT_FOUND");
            mail("resetPassword", uid, email);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Void> confirmPasswordReset(String code, String newPassword) {
        try {
            JSONObject mail = mailFor(code, "resetPassword");
            JSONObject account = existing(mail.getString("uid"));
            checkStrength(newPassword);
            setPassword(account, newPassword);
            mail.put("used", true);
            save();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Applies a verifyEmail, verifyAndChangeEmail or recoverEmail code; the signed-in user sees it after reload(). */
    public synchronized Task<Void> applyActionCode(String code) {
        try {
            JSONObject mail = mailFor(code, null);
            String mode = mail.getString("mode"), uid = mail.getString("uid"), email = mail.getString("email");
            JSONObject account = existing(uid);
            if (mode.equals("verifyEmail")) {
                if (email.equalsIgnoreCase(account.getString("email"))) account.put("emailVerified", true);
            } else if (mode.equals("verifyAndChangeEmail") || mode.equals("recoverEmail")) {
                if (uidForEmail(email, uid) != null) throw error("ERROR_EMAIL_ALREADY_IN_USE");
                String old = account.getString("email");
                account.put("email", email).put("emailVerified", true);
                if (mode.equals("verifyAndChangeEmail")) mail("recoverEmail", uid, old);
            } else throw error("ERROR_INVALID_ACTION_CODE");
            mail.put("used", true);
            save();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized void signOut() {
        currentUser = null;
        store.remove("current");
        save();
        notifyListeners();
    }

    // ---- used by FirebaseUser ----

    synchronized JSONObject account(String uid) {
        return users().optJSONObject(uid);
    }

    synchronized Task<Void> updatePassword(FirebaseUser user, String password) {
        try {
            JSONObject account = recent(user);
            checkStrength(password);
            setPassword(account, password);
            save();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized Task<Void> updateProfile(FirebaseUser user, UserProfileChangeRequest request) {
        try {
            JSONObject account = existing(user.getUid());
            if (request.nameSet) account.put("displayName", request.getDisplayName() != null ? request.getDisplayName() : JSONObject.NULL);
            save();
            user.refresh(account);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized Task<Void> verifyBeforeUpdateEmail(FirebaseUser user, String newEmail) {
        try {
            checkEmail(newEmail);
            recent(user);
            if (uidForEmail(newEmail, user.getUid()) != null) throw error("ERROR_EMAIL_ALREADY_IN_USE");
            mail("verifyAndChangeEmail", user.getUid(), newEmail);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized Task<Void> sendEmailVerification(FirebaseUser user) {
        try {
            mail("verifyEmail", user.getUid(), existing(user.getUid()).getString("email"));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized Task<Void> reload(FirebaseUser user) {
        JSONObject account = account(user.getUid());
        if (account == null) {
            if (user == currentUser) signOut();
            return Tasks.forException(error("ERROR_USER_NOT_FOUND"));
        }
        user.refresh(account);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> delete(FirebaseUser user) {
        try {
            recent(user);
            users().remove(user.getUid());
            if (user == currentUser) signOut();
            else save();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        try {
            JSONObject account = existing(user.getUid());
            if (!account.getString("email").equalsIgnoreCase(credential.email)) throw error("ERROR_USER_MISMATCH");
            checkPassword(account, credential.password);
            account.put("lastSignIn", System.currentTimeMillis());
            save();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    // ---- store ----

    private AuthResult signIn(String uid) throws JSONException {
        account(uid).put("lastSignIn", System.currentTimeMillis());
        store.put("current", uid);
        save();
        FirebaseUser user = currentUser = new FirebaseUser(this, uid);
        notifyListeners();
        return () -> user;
    }

    private void notifyListeners() {
        for (AuthStateListener l : listeners) mainHandler.post(() -> l.onAuthStateChanged(this));
    }

    private JSONObject users() {
        JSONObject users = store.optJSONObject("users");
        if (users == null) {
            users = new JSONObject();
            try {
                store.put("users", users);
            } catch (JSONException ignored) {
            }
        }
        return users;
    }

    private String uidForEmail(String email, String exceptUid) {
        JSONObject users = users();
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            String uid = it.next();
            if (!uid.equals(exceptUid) && email.equalsIgnoreCase(users.optJSONObject(uid).optString("email"))) return uid;
        }
        return null;
    }

    private JSONObject existing(String uid) throws FirebaseAuthException {
        JSONObject account = account(uid);
        if (account == null) throw error("ERROR_USER_NOT_FOUND");
        return account;
    }

    private JSONObject recent(FirebaseUser user) throws FirebaseAuthException {
        JSONObject account = existing(user.getUid());
        if (System.currentTimeMillis() - account.optLong("lastSignIn") > RECENT_LOGIN_MILLIS)
            throw error("ERROR_REQUIRES_RECENT_LOGIN");
        return account;
    }

    private void mail(String mode, String uid, String email) throws JSONException {
        StringBuilder code = new StringBuilder();
        while (code.length() < 40) code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        JSONArray mails = store.optJSONArray("mail");
        if (mails == null) store.put("mail", mails = new JSONArray());
        mails.put(new JSONObject().put("mode", mode).put("oobCode", code.toString()).put("email", email)
                .put("uid", uid).put("used", false).put("sent", System.currentTimeMillis()));
        save();
        Log.i("FirebaseAuth", "mail to " + email + ": mode=" + mode + "&oobCode=" + code);
    }

    /**
     * An unused code stays valid for good in this stub, while Firebase's out-of-band codes also
     * expire after a time.
     */
    private JSONObject mailFor(String code, String mode) throws FirebaseAuthException {
        JSONArray mails = store.optJSONArray("mail");
        for (int i = 0; mails != null && i < mails.length(); i++) {
            JSONObject mail = mails.optJSONObject(i);
            if (mail.optString("oobCode").equals(code) && !mail.optBoolean("used") && (mode == null || mode.equals(mail.optString("mode"))))
                return mail;
        }
        throw error("ERROR_INVALID_ACTION_CODE");
    }

    private void save() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(store.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("FirebaseAuth", "cannot save accounts", e);
        }
    }

    private void setPassword(JSONObject account, String password) throws JSONException {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        String s = android.util.Base64.encodeToString(salt, android.util.Base64.NO_WRAP);
        account.put("salt", s).put("passwordHash", hash(s, password));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(digest, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void checkPassword(JSONObject account, String password) throws FirebaseAuthException {
        if (!hash(account.optString("salt"), password).equals(account.optString("passwordHash")))
            throw error("ERROR_WRONG_PASSWORD");
    }

    private static void checkNotEmpty(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            throw new IllegalArgumentException("Given String is empty or null");
    }

    private static void checkEmail(String email) throws FirebaseAuthException {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw error("ERROR_INVALID_EMAIL");
    }

    private static void checkStrength(String password) throws FirebaseAuthException {
        if (password == null || password.length() < 6) throw error("ERROR_WEAK_PASSWORD");
    }

    static FirebaseAuthException error(String code) {
        switch (code) {
            case "ERROR_INVALID_EMAIL":
                return new FirebaseAuthInvalidCredentialsException(code, "The email address is badly formatted.");
            case "ERROR_WRONG_PASSWORD":
                return new FirebaseAuthInvalidCredentialsException(code, "The password is invalid or the user does not have a password.");
            case "ERROR_WEAK_PASSWORD":
                return new FirebaseAuthWeakPasswordException(code, "The given password is invalid. [ Password should be at least 6 characters ]");
            case "ERROR_EMAIL_ALREADY_IN_USE":
                return new FirebaseAuthUserCollisionException(code, "The email address is already in use by another account.");
            case "ERROR_REQUIRES_RECENT_LOGIN":
                return new FirebaseAuthRecentLoginRequiredException(code, "This operation is sensitive and requires recent authentication. Log in again before retrying this request.");
            case "ERROR_INVALID_ACTION_CODE":
                return new FirebaseAuthActionCodeException(code, "The out of band code is invalid. This can happen if the code is malformed, expired, or has already been used.");
            case "ERROR_USER_MISMATCH":
                return new FirebaseAuthInvalidUserException(code, "The supplied credentials do not correspond to the previously signed in user.");
            default:
                return new FirebaseAuthInvalidUserException(code, "There is no user record corresponding to this identifier. The user may have been deleted.");
        }
    }
}
