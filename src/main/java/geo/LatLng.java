/*
 * Holds a latitude and longitude pair, either zero or copied from an Android Location.
 */
package geo;

import android.location.Location;

import java.io.Serializable;

/** A position in degrees. */
public class LatLng implements Serializable {
    public double latitude, longitude;

    public LatLng() {
    }

    public LatLng(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
