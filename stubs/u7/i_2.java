// Stand-in for Play services' Geofence.Builder (play-services-location), under the name the code uses: fields a
// (request id), b (transition types, -1 for all) and g (notification responsiveness, ms); the geofence never expires.
package u7;

import com.google.android.gms.internal.location.zzek;

public final class i_2 {
    public String a;
    public int b, g;
    private double latitude, longitude;
    private float radius = -1;

    /** setCircularRegion */
    public void b(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    /** build(): checks what Play services checks. */
    public zzek a() {
        if (a == null) throw new NullPointerException("Request ID not set.");
        if (b == 0) throw new IllegalArgumentException("Transitions types not set.");
        if (radius < 0) throw new IllegalArgumentException("Geofence region not set.");
        if (g < 0) throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
        return new zzek(a, b, latitude, longitude, radius);
    }
}
