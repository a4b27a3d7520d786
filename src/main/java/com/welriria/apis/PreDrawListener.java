/*
 * Stretches content to fill its container just before a frame is drawn. Returning false from
 * onPreDraw cancels that frame, so the target is laid out again at its new scale before anything
 * is shown.
 */
package com.welriria.apis;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welriria.core.HomeView;

// mode 0 scales a HomeView to its parent, any other mode a WebListViewController's rows
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final int mode;

    public final Object target;

    public PreDrawListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {

        switch (mode) {

            case 0: {

                HomeView homeView = (HomeView) target;

                boolean result = true;
                // Only a scale at or below 1 is checked, so once a scale above 1 is set, every
                // later frame draws unchanged.
                if (homeView.heightScale <= 1.0f) {
                    int parentHeight = ((View) homeView.getParent()).getHeight();
                    int contentHeight = homeView.getHeight();
                    if (parentHeight > contentHeight) {
                        // measure again with new scale
                        result = false;
                        // Example: a parent of 900 px and content of 600 px gives a scale of 1.5.
                        homeView.heightScale = (float) parentHeight / contentHeight;
                        homeView.requestLayout();
                    }
                }
                return result;
            }

            default: {

                WebListViewController webListViewController = (WebListViewController) target;

                boolean ready = true;
                // computeHeightScale returns false when it has just stretched the rows, which
                // skips this frame.
                if (WebListViewController.getHeightScale(webListViewController) <= 1)
                    ready = webListViewController.computeHeightScale();
                return ready;
            }
        }

    }
}
