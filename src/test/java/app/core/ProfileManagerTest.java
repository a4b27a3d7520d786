package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.Screen;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.main.MainActivity;
import start.AppTest;
import start.StartApp;

@Config(qualifiers = "h3000dp") // a tall screen: every row of the lists is laid out
public class ProfileManagerTest extends AppTest {
    /** Opens the link of the last mail of this kind, as a tap on it in the mail app does. */
    void openMail(String mode) throws Exception {
        JSONArray mails = new JSONObject(new String(Files.readAllBytes(new File(activity.getFilesDir(), "firebase-auth-accounts.json").toPath()))).getJSONArray("mail");
        String code = null;
        for (int i = 0; i < mails.length(); i++) if (mails.getJSONObject(i).getString("mode").equals(mode)) code = mails.getJSONObject(i).getString("oobCode");
        ((MainActivity) activity).openLink(new Intent(Intent.ACTION_VIEW, Uri.parse("https://auth.skiapp.example/action?mode=" + mode + "&oobCode=" + code)));
        StartApp.settle();
    }

    /** Fills the Sign Up form the app shows and taps Done; returns the display name (e-mail: name@mail.example). */
    public static String signUp() throws InterruptedException {
        Dialog form = ShadowDialog.getLatestDialog();
        String name = "Skier" + System.nanoTime() % 100000000;
        ((TextView) form.findViewById(R.id.name)).setText(name);
        ((TextView) form.findViewById(R.id.email)).setText(name.toLowerCase() + "@mail.example");
        ((TextView) form.findViewById(R.id.password)).setText("secret77");
        ((TextView) form.findViewById(R.id.passwordRpt)).setText("secret77");
        ((AlertDialog) form).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screen.until(() -> ProfileManager.getInstance().auth.getCurrentUser() != null); // the server's answer to the name check
        return name;
    }

    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    static void tap(int button) {
        dialog().getButton(button).performClick();
        StartApp.settle();
    }

    @Test
    public void signUpVerifySignOutResetPasswordSignInAndDelete() throws Exception {
        start();
        HomeNoticeManager notice = HomeNoticeManager.getInstance(); // the start's notice popup and its picture, from the local server
        Screen.until(() -> notice.homePopupDictionary != null && notice.homePopupDictionary.get("imageData") != null);
        ProfileManager pm = ProfileManager.getInstance();
        pm.showManageDialog((MainActivity) activity, false);
        StartApp.settle();
        String name = signUp(), email = name.toLowerCase() + "@mail.example";
        assertEquals(name, pm.auth.getCurrentUser().getDisplayName());
        // e-mail verification: "Send Email" in the setup dialog, then the mailed link
        assertEquals("Complete Account Setup", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        tap(Dialog.BUTTON_POSITIVE);
        openMail("verifyEmail");
        assertTrue(pm.auth.getCurrentUser().isEmailVerified());
        // sign out from the account menu
        pm.showManageDialog((MainActivity) activity, true);
        StartApp.settle();
        dialog().getListView().performItemClick(null, 1, 1);
        StartApp.settle();
        tap(Dialog.BUTTON_POSITIVE);
        assertNull(pm.auth.getCurrentUser());
        assertFalse(LeaderboardManager.getInstance().isSignedIn());
        // forgotten password: the Sign In form's button mails a reset link; the link asks for the new password
        pm.showManageDialog((MainActivity) activity, false);
        StartApp.settle();
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertEquals(email, ((TextView) signIn.findViewById(R.id.email)).getText().toString());
        signIn.findViewById(R.id.forgotButton).performClick();
        StartApp.settle();
        openMail("resetPassword");
        ((TextView) dialog().findViewById(R.id.password)).setText("newpass88");
        ((TextView) dialog().findViewById(R.id.passwordRpt)).setText("newpass88");
        tap(Dialog.BUTTON_POSITIVE);
        ((TextView) signIn.findViewById(R.id.password)).setText("newpass88");
        ((AlertDialog) signIn).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        Screen.until(() -> LeaderboardManager.getInstance().isSignedIn()); // the leaderboard's answer
        assertEquals(email, pm.auth.getCurrentUser().getEmail());
        assertTrue(LeaderboardManager.getInstance().isSignedIn());
        // a new password from Account Settings is not kept on the device
        pm.showManageDialog((MainActivity) activity, true);
        StartApp.settle();
        dialog().getListView().performItemClick(null, 0, 0);
        StartApp.settle();
        ((TextView) dialog().findViewById(R.id.password)).setText("changed55");
        ((TextView) dialog().findViewById(R.id.passwordRpt)).setText("changed55");
        tap(Dialog.BUTTON_POSITIVE);
        Screen.until(() -> !KeyHelper.getString("RT-ProfileData").contains("newpass88")); // the change is done
        assertFalse(KeyHelper.getString("RT-ProfileData").contains("changed55"));
        assertTrue(pm.auth.signInWithEmailAndPassword(email, "changed55").isSuccessful());
        // delete the account: gone from the sign-in service and the leaderboard server
        pm.showManageDialog((MainActivity) activity, true);
        StartApp.settle();
        dialog().getListView().performItemClick(null, 2, 2);
        StartApp.settle();
        tap(Dialog.BUTTON_POSITIVE);
        Screen.until(() -> !LeaderboardManager.getInstance().isSignedIn()); // the server's answer to the delete
        assertNull(pm.auth.getCurrentUser());
        assertFalse(pm.auth.signInWithEmailAndPassword(email, "newpass88").isSuccessful());
        assertFalse(LeaderboardManager.getInstance().isSignedIn());
    }
}
