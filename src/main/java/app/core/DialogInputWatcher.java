/*
 * Keeps a dialog's positive button disabled until the two text fields change. When the dialog is
 * shown, one shared FieldTextWatcher is attached to both fields.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.welriria.apis.FieldTextWatcher;

public final class DialogInputWatcher implements DialogInterface.OnShowListener {
    public final EditText firstInput;
    public final EditText secondInput;

    public DialogInputWatcher(EditText first, EditText second) {
        firstInput = first;
        secondInput = second;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Only works with an androidx AlertDialog, because the button lookup needs that cast.
        Button button = ((androidx.appcompat.app.AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
        GeoUtils.setButtonEnabled(button, false);
        FieldTextWatcher watcher = new FieldTextWatcher(this, button, 2);

        firstInput.addTextChangedListener(watcher);
        secondInput.addTextChangedListener(watcher);
    }
}
