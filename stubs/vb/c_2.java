// Stand-in for Sceneform-UX's TransformationSystem, under the vendored code's name: b the pointers utility,
// c, d, e the drag, pinch and twist recognizers, f all recognizers, g the selection visualizer, h the selected
// node. onTouch hands every touch of the scene to the recognizers.
package vb;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;

import java.util.ArrayList;

import ia.d_2;
import ia.e_2;

public class c_2 {
    public final e_2 b = new e_2();
    public final d_2 c = new d_2(b, 0), d = new d_2(b, 1), e = new d_2(b, 2);
    public final ArrayList<d_2> f = new ArrayList<>();
    public final tc.c_2 g;
    public ba.f_2 h;

    public c_2(DisplayMetrics metrics, tc.c_2 visualizer) {
        g = visualizer;
        f.add(c);
        f.add(d);
        f.add(e);
    }

    public void onTouch(HitTestResult hit, MotionEvent event) {
        for (d_2 recognizer : f)
            recognizer.onTouch(event);
    }
}
