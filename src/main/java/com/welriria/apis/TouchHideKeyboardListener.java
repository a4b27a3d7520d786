/*
 * Touch listener that hides the soft keyboard for one of two dialog fragments, chosen by kind. It
 * always returns true, so the touched view does not handle the event itself.
 */
package com.welriria.apis;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

public final class TouchHideKeyboardListener implements View.OnTouchListener {
    public final int kind;
    public final DialogFragment host;

    public TouchHideKeyboardListener(DialogFragment fragment, int kind) {
        this.kind = kind;
        this.host = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                AccessDialogFragment accessDialogFragment = (AccessDialogFragment) this.host;
                // This runs only while the activity has a focused view, and it uses the email
                // field's application window token with no flags.
                if (accessDialogFragment.activity.getCurrentFocus() != null) {
                    ((InputMethodManager) accessDialogFragment.activity.getSystemService("input_method"))
                            .hideSoftInputFromWindow(accessDialogFragment.emailField.getApplicationWindowToken(), 0);
                }

                return true;
            default:
                ProfileDialogFragment profileDialogFragment = (ProfileDialogFragment) this.host;
                view = profileDialogFragment.host.getCurrentFocus();
                // Here the token is the focused view's own window. HIDE_NOT_ALWAYS leaves a
                // keyboard that was opened with SHOW_FORCED on screen.
                if (view != null) {
                    ((InputMethodManager) profileDialogFragment.host.getSystemService("input_method"))
                            .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return true;
        }
    }
}
