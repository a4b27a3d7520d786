/*
 * Keeps a locally stored profile Dictionary in step with Firebase Authentication and shows the
 * account dialogs around it. The instance from getInstance loads the profile saved under
 * RT-ProfileData, creating an empty one if none exists, and registers itself as an auth state
 * listener. onAuthStateChanged then copies the signed-in user's email, name and id into the
 * profile, saves it and broadcasts authChangedAction. The dialog methods build manage, delete,
 * verify-email, reauthenticate and reset-password prompts whose listeners receive this object.
 * updateProfileAttribute sends one profile change to Firebase or the leaderboard server, and
 * handleAuthError turns failures into a reauthentication prompt or a reported error.
 */
package app.core;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.welriria.FALLSCREEK.R;
import com.welriria.apis.ProfileDialogFragment;

import model.BinaryData;
import model.Dictionary;
import androidx.appcompat.app.AlertDialog;
import com.welriria.apis.DialogButtonListener;
import app.main.MainActivity;
import callbacks.AuthCallback;
import callbacks.LoggingCallback;
import flow.ResetRequest;

import java.util.HashMap;

public final class ProfileManager implements FirebaseAuth.AuthStateListener
{
  //====================================== Constants ====================================================
  public final static String   authChangedAction = ResortApp.packageName+".fireAuthChanged";
  /**
   * Like authChangedAction, these action names are the app package name plus a suffix; this class
   * itself broadcasts only authChangedAction.
   */
  public final static String   profileUpdatedAction = ResortApp.packageName+".profileUpdated";
  public final static String   passwordResetAction = ResortApp.packageName+".passwordReset";

  /**
   * Menu entries are positional: index 2 is Delete Account, which also titles the delete dialog,
   * and the short list leaves it out.
   */
  public final static String   fullMenuOptions[] = new String[] { "Account Settings",  "Sign Out", "Delete Account" };
  public final static String   shortMenuOptions[] = new String[] { "Account Settings",  "Sign Out" };

  //======================================= Members =====================================================
  public AlertDialog            setupDialog;
  /**
   * The shared Firebase Authentication instance from ResortApp; every user lookup in this class
   * goes through it.
   */
  public final FirebaseAuth     auth = ResortApp.firebaseAuth;
  /**
   * Local copy of the profile, saved under RT-ProfileData and updated on every auth state change.
   */
  public Dictionary profileData;

  //================================= Singleton Constructor==============================================
  public static ProfileManager instance = null;

  /**
   * Created lazily on the first call and reused afterwards.
   */
  public static ProfileManager getInstance()
  {
    if (instance == null)
      instance = new ProfileManager();
    return instance;
  }

  public ProfileManager()
  {
    try
    {
      profileData = (Dictionary)KeyHelper.getObject("RT-ProfileData");
      if (profileData == null)
      {
        // An empty profile is stored at once, so later loads find saved data.
        KeyHelper.putString("RT-ProfileData", (profileData = new Dictionary()).serialize());
      }

      // Firebase also calls onAuthStateChanged right after a listener is registered, so the
      // profile is matched to the current user at start-up.
      auth.addAuthStateListener(this);
    }
    catch(Exception e)
    {
      // Any failure while loading or registering is shown to the user instead of being thrown.
      ResortApp.showErrorAlert(e);
    }
  }

  //============================= Firebase Authentication Utilities ======================================
  //  ---------------------------  authentication helper method ---------------------------
  public final void handleAuthError(Exception e, AuthCallback callback)
  {
    // A null exception does nothing, not even a callback.
    if (e != null)
    {
      // Only this exact exception class opens the password prompt, because equals does not match
      // subclasses.
      if (e.getClass().equals(com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException.class))
      {
        if (ResortApp.hostActivity != null)
        {
          LayoutInflater inflater = ResortApp.hostActivity.getLayoutInflater();
          // The dialog asks for the password. ReauthenticateListener gets that field together with
          // the caller's callback, and ButtonEnabler gets the same field when the dialog shows.
          final View dialogView = inflater.inflate(R.layout.dialog_reauthenticate, null);
          final TextView passwordTextView = dialogView.findViewById(R.id.password);

          // Build and show dialog
          AlertDialog.Builder builder = new AlertDialog.Builder(ResortApp.hostActivity, R.style.DialogTheme);
          builder.setView(dialogView).setTitle("Authentication Needed").setMessage("Please authenticate " + profileData.getString("email_address") + " then try the action again.");
          builder.setPositiveButton("Authenticate", new ReauthenticateListener(this, passwordTextView, callback));
          builder.setNegativeButton("Cancel", new DialogButtonListener(3));

          // Create the dialog and attach the show listener
          AlertDialog dialog = builder.create();
          dialog.setOnShowListener(new ButtonEnabler(this, passwordTextView));
          ResortApp.hostActivity.showDialog(dialog, "AuthAccountAlert", false, false);
        }
      }
      // Report any error that may have occurred
      if (callback != null)
      {
        // toString starts with the class name, so any com.google exception other than the
        // recent-login one is replaced by a Profile Error carrying its message. The recent-login
        // error is passed on unchanged.
        if (e.toString().startsWith("com.google") && !e.getClass().equals(FirebaseAuthRecentLoginRequiredException.class))
          e = GeoUtils.makeError("Profile Error", e.getMessage());
        callback.onResult(null, e);
      }
    }
  }

  //-----------------------------------  manage profile  ---------------------------------------------
  public final void showManageDialog(final MainActivity activity, boolean canDelete)
  {
    //  If there is a user and does not need verification - show the manage dialog
    if (currentUserId() != null && !needsEmailVerification())
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
      AlertDialog.Builder titled = builder.setTitle("Manage Account");

      titled.setIcon(R.drawable.ic_note);

      // A true canDelete shows three entries; false shows two.
      String menu[] = canDelete ? fullMenuOptions : shortMenuOptions;
      titled.setItems(menu, new ProfileMenuListener(this, activity, 0));

      AlertDialog dialog = builder.create();
      activity.showDialog(dialog, "ManageProfileAlert", true, false);
    }
    else
    {
      // Without a user, or while verification is pending, the profile dialog fragment is shown
      // instead of the menu.
      ProfileDialogFragment fragment = ProfileDialogFragment.newInstance(false);
      activity.showDialogFragment(fragment, "profileDialog");
    }
  }

  //---------------------------------  show the delete dialog  ---------------------------------------
  public final void showDeleteDialog(final MainActivity activity)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
    AlertDialog.Builder titled = builder.setTitle(fullMenuOptions[2]);
    // The message differs when the leaderboard is enabled.
    titled.setMessage(activity.getString(ResortApp.leaderboardEnabled ? R.string.profileDeleteLeader : R.string.profileDelete));
    titled.setIcon(R.drawable.ic_dialog_alert);
    builder.setPositiveButton("Delete Account", new AccountDialogListener(this, 2));
    builder.setNegativeButton("Cancel", new DialogButtonListener(3));
    AlertDialog dialog = builder.create();
    activity.showDialog(dialog, "ProfileActionAlert", false, false);
  }

  //---------------------------------- send email verify alert --------------------------------------
  public final void showVerifyEmailDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(ResortApp.hostActivity, R.style.DialogTheme);
    // Needs a signed-in user. onAuthStateChanged calls this only after needsEmailVerification has
    // confirmed there is one.
    String text =  "Your email address (" + auth.getCurrentUser().getEmail() + ") must be verified to complete account setup.";
    builder.setTitle("Complete Account Setup").setMessage(text);
    builder.setNegativeButton("Later", new AccountDialogListener(this, 0));
    builder.setPositiveButton("Send Email", new VerifyEmailDialogListener(this, 0));
    // Not cancelable, so the dialog closes only through Later or Send Email.
    builder.setCancelable(false);

    setupDialog = builder.create();
    ResortApp.hostActivity.showDialog(setupDialog, "Profile Callback", false, true);
  }

  //-------------------------------  update a profile attribute  ------------------------------------
  public final void updateProfileAttribute(final Dictionary profile, final AuthCallback callback)
  {
    // Change Firebase authentication if these attributes are present
    HashMap data = profile.map;
    // Only one attribute is changed per call, tested in this order: a profile holding both
    // display_name and email_address changes only the name. An empty profile just calls back with
    // nulls.
    if (data.containsKey("password"))
    {
      final String password = profile.getString("password");
      // The final argument differs for each Firebase change: 1 for the password, 0 for the display
      // name and 2 for the email address.
      auth.getCurrentUser().updatePassword(password).addOnCompleteListener(new ProfileChangeListener(this, password, profile, callback, 1));
    }
    else if (data.containsKey("display_name"))
    {
      final String name = profile.getString("display_name");
      UserProfileChangeRequest changeRequest = new UserProfileChangeRequest.Builder().setDisplayName(name).build();
      auth.getCurrentUser().updateProfile(changeRequest).addOnCompleteListener(new ProfileChangeListener(this, name, profile, callback, 0));
    }
    else if (data.containsKey("profile_image"))
    {
      BinaryData image = (BinaryData)profile.get("profile_image");

      // Update profile on the leaderboard server, storing the image before the server call
      Dictionary json = profileData;
      // json is the same Dictionary as profileData, so the image lands in the local profile and is
      // saved before the leaderboard request is sent.
      json.put(image, "profile_image");
      KeyHelper.putString("RT-ProfileData", json.serialize());
      LeaderboardManager.getInstance().updateProfile(json, new ProfileFieldCallback(this, profile, callback, 0));
    }
    else if (data.containsKey("email_address"))
    {
      final String name = profile.getString("email_address");
      // verifyBeforeUpdateEmail sends a verification message to the new address; the account's
      // email changes only after that message is confirmed.
      auth.getCurrentUser().verifyBeforeUpdateEmail(name).addOnCompleteListener(new ProfileChangeListener(this, name, profile, callback, 2));
    }
    else if (callback != null)callback.onResult(null, null);
  }
  

  //------------------------  an e-mail action link (mode, oobCode) opened in the app  ---------------------
  public final void handleActionLink(Uri link)
  {
    // An action link carries oobCode and mode; resetPassword asks for a new password first.
    final String code = link.getQueryParameter("oobCode");
    final String mode = link.getQueryParameter("mode");
    // Failures are shown; the success of each step is shown by the step itself.
    final LoggingCallback done = new LoggingCallback((AuthCallback) (result, e) -> { if (e != null) ResortApp.showErrorAlert(e); }, 28);
    // Other modes skip the dialog and apply the code at once. Failures go through handleAuthError,
    // so done receives the possibly wrapped error and shows it.
    if ("resetPassword".equals(mode))
    {
      // The new password is typed twice; DialogInputWatcher enables OK once both match.
      View view = ResortApp.hostActivity.getLayoutInflater().inflate(R.layout.dialog_newpassword, null);
      final EditText first = view.findViewById(R.id.password);
      EditText second = view.findViewById(R.id.passwordRpt);
      AlertDialog.Builder builder = new AlertDialog.Builder(ResortApp.hostActivity, R.style.DialogTheme);
      builder.setView(view).setTitle("Reset Password").setMessage("Enter the new password for your account.");
      builder.setPositiveButton("OK", (dialog, which) -> {
        ResetRequest request = new ResetRequest();
        request.owner = this;
        String password = first.getText().toString();
        // The code from the link and the first field's text complete the reset; done receives any
        // failure.
        auth.confirmPasswordReset(code, password).addOnCompleteListener(new com.google.firebase.messaging.o_2(request, password, done, 0));
      });
      builder.setNegativeButton("Cancel", new DialogButtonListener(3));
      AlertDialog dialog = builder.create();
      dialog.setOnShowListener(new DialogInputWatcher(first, second));
      ResortApp.hostActivity.showDialog(dialog, "ResetPasswordAlert", false, true);
    }
    else
      auth.applyActionCode(code).addOnSuccessListener(new com.google.firebase.messaging.o_2(this, mode, done, 0))
          .addOnFailureListener(e -> handleAuthError(e, done));
  }

  //============================= Profile/Authentication Accessors / Mutators =================================
  //------------------------------  get the user ID -------------------------------------------------
  public final String currentUserId()
  {
    // Null when nobody is signed in.
    return (auth.getCurrentUser() != null) ? auth.getCurrentUser().getUid() : null;
  }
  //----------------------------------- the user needs verification -----------------------------------
  public final boolean needsEmailVerification()
  {
    // All four must hold: a signed-in user, an unverified email, the verifiesEmailAddress config
    // flag, and the stored RT-ProfileNeedsVerification flag.
    return (auth.getCurrentUser() != null && !auth.getCurrentUser().isEmailVerified()
        && ResortApp.configDictionary.getBoolean("verifiesEmailAddress") && KeyHelper.getBoolean("RT-ProfileNeedsVerification"));
  }
  
  //---------------------------- broadcast the auth state changed action --------------------------------
  @Override
  public final void onAuthStateChanged(FirebaseAuth auth)
  {
    // Signing out removes only profile_id; the last email and display name stay in the profile,
    // which is saved with putJson in both cases before the broadcast.
    Dictionary profile = profileData;

    // If user is signed in
    if (auth.getCurrentUser() != null)
    {
      profile.put(auth.getCurrentUser().getEmail(), "email_address");
      profile.put(auth.getCurrentUser().getDisplayName(), "display_name");
      profile.put(auth.getCurrentUser().getUid(), "profile_id");

      // Check if this user needs to verify their email address
      if (needsEmailVerification())
        showVerifyEmailDialog();
    } 
    else profile.remove("profile_id");
   
    // Store the local profile data
    KeyHelper.putJson(profile, "RT-ProfileData");

    // Broadcast the authentication has changed
    ResortApp.broadcastAction(authChangedAction);
  }
}
