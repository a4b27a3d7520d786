/*
 * Opens the webcam page and checks which cams are listed. It then waits for the still of the cam
 * in section 1 to load, treating an enabled image view as loaded. Tapping the still opens
 * CamFragment, and the mode button switches between the zoomable still and the live video, with
 * the title changing to match.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;

import start.StartApp;

public class CamViewControllerTest extends FeedPageTest {
    @Test
    public void camListShowsStillsAndTheViewerTogglesLive() throws Exception {
        start();
        openPage("CamViewController");
        waitFor("Village", "Summit");
        assertTrue(screen(), !screen().contains("Ridge"));
        RecyclerView list = activity.findViewById(R.id.recycle);
        // Scrolling to the last item makes the RecyclerView bind the lower rows, so their stills
        // start loading.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View row = null;
        // Polls up to 80 times, about 40 s given the 500 ms sleeps; each pass settles the looper
        // and rescans the bound children for the section-1 ImageViewHolder until its image view is
        // enabled.
        for (int i = 0; i < 80 && (row == null || !row.isEnabled()); i++) {
            StartApp.settle();
            Thread.sleep(500);
            for (int c = 0; c < list.getChildCount(); c++) {
                RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(c));
                if (h instanceof ImageViewHolder && ((ListRowHolder) h).findCurrentRow().section == 1) row = ((ImageViewHolder) h).imageView;
            }
        }
        assertTrue("the still of Summit loaded", row != null && row.isEnabled());
        StartApp.settle();
        assertTrue("the still stays loaded", row.isEnabled());
        row.performClick();
        StartApp.settle();
        CamFragment viewer = (CamFragment) ((app.main.MainActivity) activity).fragmentManager.findFragmentById(R.id.fragmentContainer);
        assertNotNull(viewer.imageView.getDrawable());
        // A current zoom below the maximum shows the still reached the zoomable view with room to
        // zoom in.
        assertTrue("the still can be zoomed", viewer.imageView.getCurrentZoom() < viewer.imageView.getMaxZoom());
        viewer.modeButton.performClick();
        StartApp.settle();
        // In live mode the video view shows and the title gains a trailing ◉ (U+25C9); the second
        // tap restores the image view and the plain title.
        assertEquals(View.VISIBLE, viewer.videoView.getVisibility());
        assertEquals("Summit \u25C9", viewer.titleView.getText().toString());
        viewer.modeButton.performClick();
        assertEquals(View.VISIBLE, viewer.imageView.getVisibility());
        assertEquals("Summit", viewer.titleView.getText().toString());
    }
}
