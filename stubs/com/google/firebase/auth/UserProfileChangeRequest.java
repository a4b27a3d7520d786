// Stand-in for Firebase Auth's UserProfileChangeRequest: the display name to set on a FirebaseUser.
package com.google.firebase.auth;

/**
 * Carries only a display name; the SDK's request also takes a photo URI.
 */
public class UserProfileChangeRequest {
    private final String displayName;
    final boolean nameSet;

    private UserProfileChangeRequest(Builder b) {
        displayName = b.displayName;
        nameSet = b.nameSet;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {
        private String displayName;
        private boolean nameSet;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            nameSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
