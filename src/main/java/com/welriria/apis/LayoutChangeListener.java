package com.welriria.apis;

import android.view.View;

/** When the 3D map changes its size (the device turned), its bars show again for a while. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final Map3DFragment fragment;

    public LayoutChangeListener(Map3DFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
            fragment.host.showBarsTemporarily();
    }
}
