/*
 * Records a day of tracking, opens it in the 3D map and checks that terrain is composed into a
 * cached image and that a drag turns the camera. The test runs in Robolectric's legacy graphics
 * mode, so the drawing code executes.
 */
package com.welriria.apis;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.welriria.app.TrackingTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.main.MainActivity;
import start.StartApp;

@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class Map3DTest extends TrackingTest {
    @Test
    public void composesTheTerrainOfADayAndTurnsTheCameraWithADrag() throws Exception {
        recordDayAndTap("3d");
        Map3DFragment map = (Map3DFragment) ((MainActivity) activity).topController();
        File terrain = new File(Map3DFragment.cacheDir, "TerrainBase.jpg");
        assertTrue(terrain.length() > 0);
        // The camera is taken as the scene's first child; its pitch and heading are saved to
        // compare after the drag.
        CameraController camera = (CameraController) map.sceneView.getScene().getChildren().get(0);
        double pitch = camera.pitch, heading = camera.heading;
        long t = SystemClock.uptimeMillis();
        // A four-event drag from (100,100) to (130,200), 10 ms apart, moving 30 px sideways and
        // 100 px down.
        map.sceneView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.sceneView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 110, 0));
        map.sceneView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 130, 200, 0));
        map.sceneView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 130, 200, 0));
        StartApp.settle();
        // A change in either angle is enough, since the drag has both a horizontal and a vertical
        // part.
        assertTrue(camera.pitch != pitch || camera.heading != heading);
    }
}
