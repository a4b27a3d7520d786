package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.core.ResortApp;
import app.main.MainActivity;
import model.Dictionary;
import model.NumberValue;
import com.welriria.FALLSCREEK.R;

/** The fragment which displays a dictionary using the controls created from its values dictionary. */
public final class ListDialogFragment extends DialogFragment {
    public Dictionary dictionary;
    /** The title of the view containing the list */
    public String title;
    /** a copy of the state value when we are first displayed */
    public int selectedIndex;

    public ListDialogFragment(Dictionary data, String title) {
        super();

        this.dictionary = data;
        // The dictionary must be non-null. A null title falls back to the dictionary's "name"
        // entry.
        this.title = title != null ? title : this.dictionary.getString("name");
        // Kept in the arguments, so a dialog the system restores shows the same list.
        Bundle args = new Bundle();
        args.putString("dictionary", data.serialize());
        args.putString("title", this.title);
        setArguments(args);
    }

    /** The system restores the dialog through this constructor; onCreate reads its arguments. */
    public ListDialogFragment() {
        super();
    }

    public final Bundle resultBundle = new Bundle();
    public MainActivity host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL. It has to be set in onCreate because setStyle
        // only takes effect before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.CustomDialog);

        // The hosting activity must be a MainActivity, or this cast throws.
        this.host = (MainActivity)getActivity();
        if (this.dictionary == null) {
            this.dictionary = (Dictionary) model.FlagValue.parseJson(getArguments().getString("dictionary"));
            this.title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_listview, container, false);
        ListView listView = (ListView)view.findViewById(R.id.listView);
        listView.setAdapter(new RunDetailAdapter(this, this.dictionary));
        // Reread each time the view is built. "state" must hold a NumberValue, and its long value
        // is cut to an int.
        this.selectedIndex = (int)((NumberValue)this.dictionary.get("state")).longValue;
        this.getDialog().setTitle(this.title);
        this.getDialog().getWindow().setBackgroundDrawable(ResortApp.transparentDrawable);
        return view;
    }
}
