/*
 * Fragment that shows one zoomable image with a title and a close button inside MainActivity.
 * onCreateView builds the view. ZoomLayoutListener then sets the starting zoom on layout, using
 * the fitToScreen and zoomApplied fields.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriria.FALLSCREEK.R;
import com.welriria.core.TouchImageView;

import app.main.MainActivity;
import app.core.ResortApp;
import ui.BarVisibilityHandler;

public class ImageViewerFragment extends Fragment implements BarVisibilityHandler {
    public TouchImageView imageView;
    public boolean fitToScreen;
    public MainActivity listener;
    public boolean zoomApplied;
    public ImageButton modeButton;
    public TextView titleView;
    public final Bundle argumentBundle;

    public ImageViewerFragment() {
        // The arguments Bundle is created here and kept as argumentBundle, with rotatable set to
        // true by default.
        this.setArguments(new Bundle());
        this.argumentBundle = this.getArguments();
        this.argumentBundle.putBoolean("rotatable", true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host activity must be a MainActivity, or this cast throws.
        this.listener = (MainActivity) this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragview_image, viewGroup, false);
        this.imageView = (TouchImageView) view.findViewById(R.id.imageView);
        this.titleView = (TextView) view.findViewById(R.id.name);
        this.titleView.setText(this.getArguments().getString("pageTitle"));
        ((ImageButton) view.findViewById(R.id.closeButton)).setOnClickListener(new ActionClickListener(this, 4));
        this.modeButton = (ImageButton) view.findViewById(R.id.modeButton);
        // Zoom limits depend on the view's measured size, so they are set from a layout listener
        // rather than here.
        this.imageView.addOnLayoutChangeListener(new ZoomLayoutListener(this, 0));
        this.imageView.setMaxZoom(ResortApp.density);
        return view;
    }

    @Override
    public final void showBars(boolean showBars) {
        // The argument is ignored, and the bars are always requested hidden.
        listener.setBarsVisible(false);
    }
}
