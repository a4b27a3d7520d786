package com.welriria.apis;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.ux.TransformationSystem;

/**
 * The scene's peek touch listener: it hands every touch to the transformation system it holds.
 */
public final class PeekTouchForwarder implements Scene.OnPeekTouchListener
{
    public final TransformationSystem value;

    public PeekTouchForwarder(TransformationSystem value)
    {
        this.value = value;
    }

    @Override
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent)
    {
        value.onTouch(hitTestResult, motionEvent);
    }
}
