// Stand-in for Firebase Auth's FirebaseUser: the signed-in account as last loaded from the FirebaseAuth stand-in's store.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private String email, displayName;
    private boolean emailVerified;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
        refresh(auth.account(uid));
    }

    void refresh(JSONObject account) {
        email = account.optString("email", null);
        displayName = account.isNull("displayName") ? null : account.optString("displayName");
        emailVerified = account.optBoolean("emailVerified");
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<Void> updatePassword(String password) {
        return auth.updatePassword(this, password);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return auth.updateProfile(this, request);
    }

    /** Mails a verifyAndChangeEmail code to newEmail; the address changes when the code is applied. */
    public Task<Void> verifyBeforeUpdateEmail(String newEmail) {
        return auth.verifyBeforeUpdateEmail(this, newEmail);
    }

    public Task<Void> sendEmailVerification() {
        return auth.sendEmailVerification(this);
    }

    public Task<Void> reload() {
        return auth.reload(this);
    }

    public Task<Void> delete() {
        return auth.delete(this);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return auth.reauthenticate(this, credential);
    }
}
