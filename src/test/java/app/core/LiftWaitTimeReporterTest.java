/*
 * Checks that leaving a lift line while tracking uploads one wait time. The test counts the
 * server's samples for lift m101 and starts LocationService with tracking flag 4. It feeds three
 * GPS fixes that wait at the lift base and then move away. It then polls until the count grows by
 * exactly one and the pending report is cleared.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.welriria.app.LocationService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.AppTest;
import start.StartApp;

public class LiftWaitTimeReporterTest extends AppTest {
    /** How many wait times the server holds for the lift with this masterID. */
    private static int samples(String lift) throws Exception {
        Request get = new Request.Builder().url(LiftWaitTimeReporter.baseUrl + "wait_times/feed?resort_identifier=" + ResortApp.resortManager.getResortId()).build();
        try (Response r = new OkHttpClient().newCall(get).execute()) {
            // optInt gives 0 for a lift the feed has no samples for yet.
            return new JSONObject(r.body().string()).getJSONObject("sample_sizes").optInt(lift);
        }
    }

    private static void fix(double lon, double lat, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAccuracy(5);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        StartApp.settle();
    }

    @Test
    public void leavingALiftLineWhileTrackingUploadsTheWait() throws Exception {
        start();
        int before = samples("m101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppState.getInstance().setTrackingFlags(4);
        // The service is built from the intent the app itself started, then created and started
        // with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The start is ten minutes back, so the fixes at t, t + 1 min and t + 5 min all lie in the
        // past; the first two are one minute apart at the base.
        long t = System.currentTimeMillis() - 600000;
        fix(147.2780, -36.8660, t); // at the base of Village Chair
        fix(147.2779, -36.8661, t + 60000);
        fix(147.2700, -36.8700, t + 300000); // left the line
        int after = before;
        // Polls for up to 30 s (60 × 500 ms) and stops at the first change.
        for (int i = 0; i < 60 && after == before; i++) {
            Thread.sleep(500);
            StartApp.settle();
            after = samples("m101");
        }
        assertEquals(before + 1, after);
        com.welriria.apis.Screen.until(() -> LiftWaitTimeReporter.instance.pendingReport == null); // the server's answer
        assertNull("the sent report is cleared once the server took it", LiftWaitTimeReporter.instance.pendingReport);
    }
}
