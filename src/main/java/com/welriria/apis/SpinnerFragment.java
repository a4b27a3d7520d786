/*
 * Fragment that shows a progress spinner with an optional message. The message must be set before
 * the view is created, and a null or empty message hides the text view entirely (GONE, so it takes
 * no space).
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriria.FALLSCREEK.R;

public class SpinnerFragment extends Fragment {
    public String message;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragview_spinner, viewGroup, false);
        TextView textView = view.findViewById(R.id.spinnerMessage);
        if (this.message == null || this.message.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(this.message);
        }
        this.setHasOptionsMenu(false);
        return view;
    }
}
