/*
 * Builds a non-cancelable alert dialog with a single text field for entering a code. The title
 * comes from the fragment's arguments, and the two buttons and the on-show hook are delegated to
 * listener objects bound to this fragment. onCreate must run before onCreateDialog, since it
 * stores the host activity and the pattern that dialog-side code can use.
 */
package com.welriria.apis;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.ResortApp;
import app.main.MainActivity;

import com.welriria.FALLSCREEK.R;

import java.util.regex.Pattern;

public class TicketCodeDialogFragment extends DialogFragment {

    public EditText ticketCodeField;
    public Pattern ticketPattern;

    public MainActivity hostActivity;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matches only strings made entirely of ASCII letters and digits.
        ticketPattern =  Pattern.compile("^[a-zA-Z0-9]*$");
        // The host is cast to MainActivity, so this fragment can only be attached to that
        // activity.
        hostActivity = (MainActivity) getActivity();
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        // Arguments must be set with a pageTitle entry; getArguments returns null when no
        // arguments were set.
        final String title = bundle.getString("pageTitle");

        final AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.DialogTheme);

        final LayoutInflater inflater = hostActivity.getLayoutInflater();
        final View ticketView = inflater.inflate(R.layout.dialog_enterticket, null);
        ticketCodeField = ticketView.findViewById(R.id.ticketCode);
        final AlertDialog.Builder titled = builder.setView(ticketView).setTitle(title);
        // Both buttons share one listener class, told apart by kind 1 for Create and 0 for Cancel.
        titled.setPositiveButton("Create", new DialogClickListener(this,1));
        titled.setNegativeButton("Cancel", new DialogClickListener(this,0));
        final Dialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogShowListener(this, 4));
        // Back presses and outside touches will not dismiss the dialog, so only the buttons close
        // it.
        setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(ResortApp.transparentDrawable);
        return alertDialog;
    }

}
