/*
 * Continues a LeaderboardManager sequence after an authentication result, with kind choosing the
 * next step. Kind 0 fetches user groups and then uploads the pending log. Kind 1 loads the profile
 * for userExternalId and chains a kind-2 callback. Every other kind retries the pending command.
 * Each step runs only when error is null, so a failure ends the chain.
 */
package app.core;

import callbacks.AuthCallback;

public final class ChainCallback implements AuthCallback {
    // Selects which step of the chain this callback continues
    public final int kind;
    public final LeaderboardManager owner;

    public ChainCallback(LeaderboardManager leaderboardManager, int kind) {
        this.kind = kind;
        this.owner = leaderboardManager;
    }

    @Override // callback.AuthCallback
    public final void onResult(Object result, Exception error) {
        switch (this.kind) {
            case 0:
                if (error == null) {
                    LeaderboardManager leaderboardManager = this.owner;
                    leaderboardManager.fetchUserGroups(null);
                    leaderboardManager.uploadPendingLog();
                    return;
                }
                return;
            case 1:
                if (error == null) {
                    LeaderboardManager leaderboardManager = this.owner;
                    String externalId = leaderboardManager.userExternalId;
                    // Without an external id there is no profile to load, so the chain stops here.
                    if (externalId != null) {
                        leaderboardManager.loadUserProfile(externalId, new ChainCallback(leaderboardManager, 2));
                        return;
                    }
                    return;
                }
                return;
            default:
                if (error == null) {
                    this.owner.retryPendingCommand();
                    return;
                } else {
                    this.owner.getClass();
                    return;
                }
        }
    }
}
