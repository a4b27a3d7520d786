/*
 * Builds and runs the profile dialog in one of three display modes: 0 sign up, 1 sign in for a
 * returning user, 2 account settings. newInstance stores the mode in the arguments. onCreate reads
 * it back and registers for password-reset broadcasts. onCreateDialog then inflates the form,
 * wires the tabs and click listeners, and calls updateFormForMode to set the title, visibility and
 * prefilled values from ProfileManager's stored profile. handleSignInResult either closes the
 * dialog or re-enables its buttons after an error, updateSubmitButton gates submission on the
 * fields each mode requires, and a picked avatar image comes back through onActivityResult.
 */
package com.welriria.apis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.GeoUtils;
import app.core.ProfileManager;
import app.core.ResortApp;
import app.main.MainActivity;
import model.BinaryData;
import model.Dictionary;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.welriria.FALLSCREEK.R;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public class ProfileDialogFragment extends DialogFragment {

    public MainActivity host;
    public AlertDialog dialog;
    public ViewGroup topStack;
    public ViewGroup reenterStack;
    public ViewGroup bottomStack;
    public TabLayout signinModeTabs;
    public ImageView avatarView;
    public EditText nameField;
    public EditText emailField;
    public EditText passwordField;
    public EditText passwordRepeatField;
    public TextView policyView;
    public TextView deleteView;
    public Button forgotButton;
    public Button continueButton;
    public Button cancelButton;
    public Button privacyButton;

    public Dictionary userData;

    public String emailText;
    public String passwordText;
    public String displayName;

    public FieldWatcher fieldWatcher;

    public static String EXPLANATION_TEXT;
    public static String PRIVACY_TEXT;

    static {
        // Both texts are set once, when the class loads; the leaderboard wording appears only when
        // ResortApp.leaderboardEnabled is true at that moment.
        if (ResortApp.leaderboardEnabled) {
            PRIVACY_TEXT = "We use your email address to authenticate you and to enable the resort to contact you. Your display name identifies you on the leaderboard and on the trail map when you share your location. See Privacy Policy for more information.";
            EXPLANATION_TEXT = "Sign in so that you can share your location and post your tracking statistics to the leaderboard.";
        } else {
            PRIVACY_TEXT = "We use your email address to authenticate you and to enable the resort to contact you. Your display name identifies you on the trail map when you share your location. See Privacy Policy for more information.";
            EXPLANATION_TEXT = "Sign in so that you can share your location with friends.";
        }
    }

    /**
     * The image shown in avatarView; null means no avatar, which is also the result when a picked
     * image can't be decoded.
     */
    public Bitmap avatarBitmap = null;

    /**
     * Set to true only in onActivityResult, and this happens after any pick, even one whose
     * decoding failed.
     */
    public boolean avatarChanged;

    /**
     * A null exception is treated as success: the dialog closes and any pending setup dialog from
     * ProfileManager is shown next through the host activity.
     */
    public static void handleSignInResult(ProfileDialogFragment profileDialogFragment, Exception exception) {


        if (exception == null) {
            profileDialogFragment.dismissAllowingStateLoss();

            if (ProfileManager.getInstance().setupDialog != null)
                profileDialogFragment.host.showDialog(ProfileManager.getInstance().setupDialog, "Profile Callback", false, true);
        }
        else {
            // The exact class is compared, so only a FirebaseAuthRecentLoginRequiredException
            // itself is exempt from the alert; its subclasses still show one.
            if (!exception.getClass().equals(FirebaseAuthRecentLoginRequiredException.class))
                ResortApp.showErrorAlert(exception);

            // Both buttons are re-enabled so the user can retry or cancel after a failure.
            GeoUtils.setButtonEnabled(profileDialogFragment.continueButton, true);
            GeoUtils.setButtonEnabled(profileDialogFragment.cancelButton, true);
        }
    }

    /**
     * Read from the arguments in onCreate; 0 sign up, 1 sign in, 2 account settings.
     */
    public int displayMode;

    public static void updateSubmitButton(ProfileDialogFragment profileDialogFragment, Button submitButton) {

        boolean enabled = false;

        // Email and password must both be non-empty in every mode. Example: in mode 1 with both
        // filled, the button enables even while the name and repeat fields are empty.
        if (profileDialogFragment.passwordField.getText().length() > 0
                && profileDialogFragment.emailField.getText().length() > 0)
            enabled = true;

        // sign up (0) and settings (2) also need the repeated password and a display name
        if (profileDialogFragment.displayMode == 0 || profileDialogFragment.displayMode == 2) {
            if (!enabled || profileDialogFragment.passwordRepeatField.getText().length() <= 0 || profileDialogFragment.nameField.getText().length() <= 0)
                enabled = false;
        }

        GeoUtils.setButtonEnabled(submitButton, enabled);
    }

    /**
     * Settings mode wins when withSettings is true. Otherwise a stored email address makes it mode
     * 1, and anything else, including no profile data at all, gives mode 0.
     */
    public static ProfileDialogFragment newInstance(boolean withSettings) {
        // ------------------------------------------------------
        ProfileDialogFragment pane = new ProfileDialogFragment();
        Bundle args = new Bundle();

        // The bundle is attached before it is filled, and the putInt calls below still reach the
        // fragment because it holds this same Bundle object.
        pane.setArguments(args);

        if (withSettings) {
            args.putInt("displayMode", 2);
        } else {
            boolean returningUser = false;
            if (ProfileManager.getInstance().profileData != null)
                returningUser = ProfileManager.getInstance().profileData.getString("email_address") != null;
            args.putInt("displayMode", returningUser ? 1 : 0);
        }

        return pane;
    }

    public final TabSelectionListener tabListener = new TabSelectionListener(this, 1);

    /**
     * Registered for ProfileManager.passwordResetAction broadcasts in onCreate and unregistered in
     * onDestroyView.
     */
    public final BroadcastDispatcher authListener = new BroadcastDispatcher(this, 14);

    /**
     * Mode 0 clears email and password and shows the repeat and bottom sections. Mode 1 fills
     * email and password from the stored profile. Mode 2 hides the top section, the delete text
     * and the privacy button, and fills every field plus the avatar. Modes 1 and 2 read
     * profileData without a null check, so a stored profile must exist for them.
     */
    public final void updateFormForMode() {
        // ---------------------------------------------------------

        if (displayMode == 0) {
            dialog.setTitle("Sign Up");
            passwordField.setText(null);
            passwordField.setHint(R.string.passwordHint);
            emailField.setText(null);
            reenterStack.setVisibility(View.VISIBLE);
            bottomStack.setVisibility(View.VISIBLE);
            forgotButton.setVisibility(View.GONE);
        }

        // This is a separate if rather than an else-if, but a mode can match only one of the three
        // checks, so at most one block runs.
        if (displayMode == 1) {
            dialog.setTitle("Sign In");
            emailField.setText(ProfileManager.getInstance().profileData.getString("email_address"));
            passwordField.setText(ProfileManager.getInstance().profileData.getString("password"));
            passwordField.setHint(null);
            reenterStack.setVisibility(View.GONE);
            bottomStack.setVisibility(View.GONE);
            forgotButton.setVisibility(View.VISIBLE);

        } else if (displayMode == 2) {
            dialog.setTitle("Account Settings");
            topStack.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            policyView.setText("Edit items on this screen to change your account settings.");
            forgotButton.setVisibility(View.GONE);
            privacyButton.setVisibility(View.GONE);
            nameField.setText(ProfileManager.getInstance().profileData.getString("display_name"));
            passwordField.setText(ProfileManager.getInstance().profileData.getString("password"));
            passwordRepeatField.setText(ProfileManager.getInstance().profileData.getString("password"));
            emailField.setText(ProfileManager.getInstance().profileData.getString("email_address"));
            BinaryData blob = (BinaryData) ProfileManager.getInstance().profileData.get("profile_image");

            // With no stored image, avatarBitmap keeps its earlier value, which is null for a new
            // fragment.
            if (blob != null) {
                byte[] bytes = blob.bytes;
                avatarBitmap = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
            }
            avatarView.setImageBitmap(avatarBitmap);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // ------------------------------------------------------
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            Uri imageUri = intent.getData();
            Bitmap bitmap = null;
            try {
                // Holding GeoUtils.lock means this decoding never overlaps with other code that
                // synchronizes on the same lock.
                synchronized (GeoUtils.lock) {
                    // Decode image size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try (InputStream in = ResortApp.appContext.getContentResolver().openInputStream(imageUri)) {
                        BitmapFactory.decodeStream(in, null, options);
                    }
                    int height = options.outHeight;
                    int width = options.outWidth;
                    int scaleBit = 2;
                    // scaleBit doubles until either side divided by it is 80 or less, and the
                    // sample size is half of it. Example: 1000x600 goes 2, 4, 8 and stops at 8
                    // (125x75), giving inSampleSize 4 and about 250x150. A 100x100 image stops at
                    // 2 and decodes at full size.
                    while ((width / scaleBit > 80) && (height / scaleBit > 80)) {
                        scaleBit = scaleBit * 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (scaleBit / 2);
                    try (InputStream in = ResortApp.appContext.getContentResolver().openInputStream(imageUri)) {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    }
                }
            }
            catch (Exception e) {
                // the avatar is cleared when the image can't be read
            }
            avatarBitmap = bitmap;
            avatarView.setImageBitmap(avatarBitmap);
            avatarChanged = true;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // ------------------------------------------------------
        super.onCreate(savedInstanceState);

        // The hosting activity must be a MainActivity, or this cast throws.
        host = (MainActivity) getActivity();

        // listen for password reset results
        IntentFilter intentFilter = new IntentFilter(ProfileManager.passwordResetAction);
        ResortApp.broadcaster.registerReceiver(authListener, intentFilter);

        Bundle args = getArguments();
        // A bundle without this key yields 0, the sign-up mode.
        displayMode = args.getInt("displayMode");

    }

    @Override
    @NotNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // ------------------------------------------------------
        LayoutInflater factory = host.getLayoutInflater();
        // onCreate must already have run, since host and displayMode are used throughout this
        // method.
        View view = factory.inflate(R.layout.fragview_profile, null);

        View profileView = view.findViewById(R.id.profileView);

        AlertDialog.Builder builder = new AlertDialog.Builder(host, R.style.LargeDialog);
        AlertDialog.Builder viewBuilder = builder.setView(view);
        viewBuilder.setPositiveButton("Done", null);
        viewBuilder.setNegativeButton("Cancel", new DialogButtonListener(7));
        dialog = builder.create();

        dialog.setOnShowListener(new DialogShowListener(this, 3));

        profileView.setOnTouchListener(new TouchHideKeyboardListener(this, 1));

        topStack = view.findViewById(R.id.topStack);
        ViewGroup passwordStack = view.findViewById(R.id.passwordStack);

        reenterStack = view.findViewById(R.id.reenterStack);
        bottomStack = view.findViewById(R.id.bottomStack);

        // Tab 0 is New User and tab 1 is Returning User, matching modes 0 and 1, which lets
        // displayMode index the tab directly below. Mode 2 has no tab and selects none.
        signinModeTabs = view.findViewById(R.id.signinMode);
        TabLayout.Tab tab = signinModeTabs.newTab();
        tab.setText("New User");
        signinModeTabs.addTab(tab);
        tab = signinModeTabs.newTab();
        tab.setText("Returning User");
        signinModeTabs.addTab(tab);
        signinModeTabs.addOnTabSelectedListener(tabListener);

        ((TextView) view.findViewById(R.id.explanation)).setText(EXPLANATION_TEXT);

        avatarView = view.findViewById(R.id.avatar);
        avatarView.setOnClickListener(new ProfileClickListener(this, 0));

        nameField = view.findViewById(R.id.name);
        emailField = view.findViewById(R.id.email);
        TextView emailLabelView = view.findViewById(R.id.emailLabel);

        passwordField = view.findViewById(R.id.password);
        passwordRepeatField = view.findViewById(R.id.passwordRpt);

        deleteView = view.findViewById(R.id.delete);
        forgotButton = view.findViewById(R.id.forgotButton);
        forgotButton.setOnClickListener(new ProfileClickListener(this, 1));
        policyView = view.findViewById(R.id.policy);
        policyView.setMovementMethod(new ScrollingMovementMethod());
        policyView.setText(PRIVACY_TEXT);
        privacyButton = view.findViewById(R.id.privacy);
        privacyButton.setOnClickListener(new ProfileClickListener(this, 2));

        // set mode
        if (displayMode != 2)
            signinModeTabs.getTabAt(displayMode).select();

        // Runs only after every view field above is assigned, since it writes to most of them.
        updateFormForMode();

        // Back presses and outside taps do not close this dialog.
        setCancelable(false);

        return dialog;
    }

    // A password reset in the app changed the stored password; the form shows the new one.
    public final void onProfileSaved() {
        String password = ProfileManager.getInstance().profileData.getString("password");
        passwordField.setText(password);
        // In mode 2 the repeat field is also filled, so the two password fields still match.
        if (displayMode == 2)
            passwordRepeatField.setText(password);
    }

    @Override
    public final void onDestroyView() {
        // ---------------------------------------------------------
        super.onDestroyView();
        // Undoes the receiver registration made in onCreate.
        ResortApp.broadcaster.unregisterReceiver(authListener);
    }

    @Override
    public final void onStart() {
        // ---------------------------------------------------------
        super.onStart();
        // The check repeats on every start, so an unverified email prompts the verify dialog again
        // whenever no setup dialog is pending.
        if (ProfileManager.getInstance().needsEmailVerification()) {
            // re-verify the email if no other dialog is showing
            if (ProfileManager.getInstance().setupDialog == null)
                ProfileManager.getInstance().showVerifyEmailDialog();
        }
    }

}
