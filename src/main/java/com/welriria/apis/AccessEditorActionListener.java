package com.welriria.apis;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/** The keyboard's action key in the access dialog does what its "Send" button does. */
public final class AccessEditorActionListener implements TextView.OnEditorActionListener {
    public final AccessDialogFragment fragment;

    public AccessEditorActionListener(AccessDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
            return true;
        fragment.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return true;
    }
}
