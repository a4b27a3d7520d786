// Stand-in for Play services' ParcelableGeofence (play-services-location): the Geofence the builder makes, as it
// travels marshalled in a geofence transition intent.
package com.google.android.gms.location;

import android.os.Parcel;

final class ParcelableGeofence implements Geofence {
    private final String requestId;
    private final int transitionTypes;
    private final double latitude, longitude;
    private final float radius;
    private final long expirationTime;

    ParcelableGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius, long expirationTime) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationTime = expirationTime;
    }

    byte[] marshall() {
        Parcel p = Parcel.obtain();
        p.writeString(requestId);
        p.writeInt(transitionTypes);
        p.writeDouble(latitude);
        p.writeDouble(longitude);
        p.writeFloat(radius);
        p.writeLong(expirationTime);
        byte[] bytes = p.marshall();
        p.recycle();
        return bytes;
    }

    static ParcelableGeofence unmarshall(byte[] bytes) {
        Parcel p = Parcel.obtain();
        p.unmarshall(bytes, 0, bytes.length);
        p.setDataPosition(0);
        ParcelableGeofence g = new ParcelableGeofence(p.readString(), p.readInt(), p.readDouble(), p.readDouble(), p.readFloat(), p.readLong());
        p.recycle();
        return g;
    }

    public String getRequestId() {
        return requestId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getTransitionTypes() {
        return transitionTypes;
    }

    public long getExpirationTime() {
        return expirationTime;
    }
}
