package com.welriria.apis;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Scene;

/** A touch on the 3D map that the gestures leave shows the bars again for a while. */
public final class SceneTouchListener implements Scene.OnTouchListener {
    public final Map3DFragment fragment;

    public SceneTouchListener(Map3DFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSceneTouched(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP)
            fragment.host.showBarsTemporarily();
        return false;
    }
}
