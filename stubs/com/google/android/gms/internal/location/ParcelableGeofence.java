// Stand-in for Play services' ParcelableGeofence (play-services-location): the geofence the builder makes,
// as it travels parcelled in a geofence transition intent.
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

public final class ParcelableGeofence implements Geofence, Parcelable {
    public static final Creator<ParcelableGeofence> CREATOR = new Creator<ParcelableGeofence>() {
        public ParcelableGeofence createFromParcel(Parcel p) {
            return new ParcelableGeofence(p.readString(), p.readInt(), p.readDouble(), p.readDouble(), p.readFloat());
        }

        public ParcelableGeofence[] newArray(int size) {
            return new ParcelableGeofence[size];
        }
    };
    private final String requestId;
    private final int transitionTypes;
    private final double latitude, longitude;
    private final float radius;

    public ParcelableGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    /**
     * Writes only these five fields into a plain parcel, unlike Play services, whose
     * SafeParcelable form also carries the expiry, loitering delay and notification
     * responsiveness.
     */
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(requestId);
        p.writeInt(transitionTypes);
        p.writeDouble(latitude);
        p.writeDouble(longitude);
        p.writeFloat(radius);
    }

    public int describeContents() {
        return 0;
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
}
