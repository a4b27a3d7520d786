package gps;

import android.location.Location;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;

import geo.LatLng;
import model.BinaryData;

/**
 * One fix of a track log. A log item is a 48-byte record of six big-endian doubles: time (seconds
 * since 1970), latitude, longitude, altitude (m), horizontal accuracy (m), and speed (in 1/32 m/s)
 * * 1000 + vertical accuracy (whole metres, 999 when unknown). Older logs hold serialized points.
 */
public class GpsPoint implements Serializable {
    public static final double minAltitude = -500, maxAltitude = 9000;

    public double time, altitude, horizontalAccuracy, verticalAccuracy, speed;
    public LatLng location = new LatLng();

    public GpsPoint() {
    }

    public GpsPoint(BinaryData data) {
        load(data);
    }

    public void load(BinaryData data) {
        if (data.bytes.length != 48) {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data.bytes))) {
                GpsPoint p = (GpsPoint) in.readObject();
                time = p.time;
                location = p.location;
                altitude = p.altitude;
                horizontalAccuracy = p.horizontalAccuracy;
                verticalAccuracy = p.verticalAccuracy;
                speed = p.speed;
                return;
            } catch (Exception e) {
                throw new IllegalArgumentException("Not a track point", e);
            }
        }
        DoubleBuffer b = ByteBuffer.wrap(data.bytes).asDoubleBuffer();
        time = b.get(0);
        location.latitude = b.get(1);
        location.longitude = b.get(2);
        altitude = b.get(3);
        horizontalAccuracy = b.get(4);
        speed = Math.floor(b.get(5) / 1000);
        verticalAccuracy = b.get(5) - speed * 1000;
    }

    /** The record of a device fix, as the day's track stores it. */
    public static BinaryData record(Location fix) {
        double vertical = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fix.hasVerticalAccuracy()
                ? Math.min(Math.round(fix.getVerticalAccuracyMeters()), 999) : 999;
        ByteBuffer b = ByteBuffer.allocate(48);
        b.asDoubleBuffer().put(new double[]{fix.getTime() / 1000.0, fix.getLatitude(), fix.getLongitude(),
                fix.getAltitude(), fix.hasAccuracy() ? fix.getAccuracy() : 999,
                Math.round(fix.getSpeed() * 32) * 1000.0 + vertical});
        return new BinaryData(b.array());
    }
}
