/*
 * Waits for the home dashboard's lift and trail counts from the local feeds, then opens the
 * conditions page. It checks the report values there and, after scrolling to the end, the forecast
 * rows. Each label and its value are matched as texts separated by newlines.
 */
package com.welriria.apis;

import androidx.recyclerview.widget.RecyclerView;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;

public class ConditionsViewControllerTest extends FeedPageTest {
    @Test
    public void homeShowsConditionValuesAndTheConditionsPageTheReportAndForecast() throws Exception {
        start();
        // The lift and trail feeds open one counted lift (both seasons) and four trails.
        waitFor("Lifts Open\n1", "Trails Open\n4");
        openPage("ConditionsViewController");
        waitFor("Season\nNew Snow 7 Days\n34\nSeason Total\n286\nLifts Open\n1\nTrails Open\n4", "Temperature\n-3\u00b0C\nWind\n15.0 km/h");
        RecyclerView list = activity.findViewById(R.id.recycle);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("Snow Showers\nMin:\n-5\u00b0C\nMax:\n1\u00b0C\n", "Heavy Snow\nMin:\n-8\u00b0C\nMax:\n-2\u00b0C\n", "Sunny\nMin:\n-4\u00b0C");
    }
}
