/*
 * Disables a dialog's positive button as soon as the dialog appears. It then hands that button and
 * the input field to a FieldTextWatcher, which reacts to later text changes.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.welriria.apis.FieldTextWatcher;

import androidx.appcompat.app.AlertDialog;

public final class ButtonEnabler implements DialogInterface.OnShowListener {
    public final TextView field;

    public ButtonEnabler(ProfileManager manager, TextView field) {
        this.field = field;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // This runs in onShow because AlertDialog.getButton returns null until the dialog has been
        // shown.
        Button button = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
        GeoUtils.setButtonEnabled(button, false);
        TextView input = this.field;
        input.addTextChangedListener(new FieldTextWatcher(button, input));
    }
}
