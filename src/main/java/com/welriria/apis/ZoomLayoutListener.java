/*
 * Layout-change listener that, for kind 0, keeps an ImageViewerFragment's zoom in range and sets
 * its starting zoom. For any other kind it hands the layout change to
 * MapViewController.onMapLayoutChanged. It runs on every layout, but the starting zoom is applied
 * only once, guarded by the fragment's zoomApplied flag.
 */
package com.welriria.apis;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.ResortApp;

public final class ZoomLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Fragment host;

    public ZoomLayoutListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.host = fragment;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int intrinsicWidth;
        switch (this.kind) {
            case 0:
                ImageViewerFragment imageViewerFragment = (ImageViewerFragment) this.host;
                Drawable imageDrawable = imageViewerFragment.imageView.getDrawable();
                if (imageDrawable != null) {
                    intrinsicWidth = imageDrawable.getIntrinsicWidth();
                    int intrinsicHeight = imageDrawable.getIntrinsicHeight();
                    // Drawables with no intrinsic size, such as a plain color, report -1 and are
                    // skipped.
                    if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                        float width = (float) imageViewerFragment.imageView.getWidth();
                        float height = (float) imageViewerFragment.imageView.getHeight();
                        float heightRatio = height / ((float) intrinsicHeight);
                        // smallest zoom at which the image still fills the view
                        float minZoom = Math.max(width / ((float) intrinsicWidth), heightRatio);
                        imageViewerFragment.imageView.setMinZoom(minZoom);
                        // Raising the current zoom here keeps a later layout, such as the view
                        // growing, from leaving the image smaller than the view.
                        if (imageViewerFragment.imageView.getCurrentZoom() < minZoom) {
                            imageViewerFragment.imageView.setZoom(minZoom);
                        }
                        if (!imageViewerFragment.zoomApplied) {
                            if (imageViewerFragment.fitToScreen) {
                                imageViewerFragment.imageView.setZoom(minZoom);
                            } else if (((float) intrinsicHeight) < height) {
                                imageViewerFragment.imageView.setZoom(ResortApp.density);
                            } else {
                                // A 4000-pixel-tall image in a 2000-pixel view at density 2 gives
                                // heightRatio 0.5 and a starting zoom of 1.0. An image shorter
                                // than the view starts at density instead.
                                imageViewerFragment.imageView.setZoom(ResortApp.density * heightRatio);
                            }
                            imageViewerFragment.zoomApplied = true;
                            return;
                        }
                        return;
                    }
                }
                return;
            default:
                MapViewController.onMapLayoutChanged((MapViewController) this.host);
                return;
        }
    }
}
