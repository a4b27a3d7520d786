/*
 * Holds a start and end latitude/longitude pair in public mutable fields.
 */
package app.core;

public final class CoordinateBox {
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;
}
