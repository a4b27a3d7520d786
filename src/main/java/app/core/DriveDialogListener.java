/*
 * Handles a button press on a Google Drive dialog; the action fixed at construction picks the
 * outcome and the pressed button is ignored. Action 0 builds a Google sign-in intent from the
 * owner's client and starts it on the host activity. Action 1 warns that logs stay local and
 * selects data source 0. Any other action records the first cloud run and asks the owner to show
 * its storage prompt.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInIntentBuilder;

public final class DriveDialogListener implements DialogInterface.OnClickListener {
    /**
     * Set by whoever creates the listener; 0 and 1 have their own branches and every other value
     * falls to the default branch.
     */
    public final int action;
    public final DriveMirrorManager owner;

    public DriveDialogListener(DriveMirrorManager owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                Activity activity = ResortApp.hostActivity;
                GoogleSignInClient client = this.owner.client;
                Context context = client.getApplicationContext();
                int mode = client.signInImplementation();
                // Shifting by one lines up the checks below. Mode 3 gives the fallback intent with
                // the APPAUTH action, and mode 4 gives the plain sign-in intent. Any other
                // non-zero mode gives the intent marked with the NO_IMPL action.
                int modeIndex = mode - 1;
                // The value from client.signInImplementation() picks which sign-in intent is built. Zero has no
                // intent and throws.
                if (mode == 0) {
                    throw null;
                }

                Intent intent;
                if (modeIndex != 2) {
                    if (modeIndex == 3) {
                        intent = SignInIntentBuilder.signInIntent(context, (GoogleSignInOptions) client.getApiOptions());
                    } else {
                        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions();
                        SignInIntentBuilder.logger.d("getNoImplementationSignInIntent()");
                        intent = SignInIntentBuilder.signInIntent(context, options);
                        intent.setAction("com.google.android.gms.auth.NO_IMPL");
                    }
                } else {
                    GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions();
                    SignInIntentBuilder.logger.d("getFallbackSignInIntent()");
                    intent = SignInIntentBuilder.signInIntent(context, options);
                    intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                }

                // The result comes back to the host activity's onActivityResult under request code
                // 103, which lets it tell this result apart.
                activity.startActivityForResult(intent, 103);
                return;
            }
            case 1:
                ResortApp.showWarningAlert(0, "Unable to Connect with Google Drive", "Logs will be stored locally.");
                ResortApp.selectDataSource(0);
                return;
            default:
                // The flag is written before the prompt opens, so anything the prompt reads
                // already sees true.
                KeyHelper.setBoolean("RT-CloudFirstRun", true);
                this.owner.showStoragePrompt();
                return;
        }
    }
}
