/*
 * Pairs a geo.LatLng position with an accuracy value in mutable fields.
 */
package app.core;

public final class LocationSample {
    public geo.LatLng location;
    public double accuracy;
}
