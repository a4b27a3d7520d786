/*
 * Holds an index range, a radius and an array of CoordinateBox bounds.
 */
package app.core;

public final class RegionInfo {
    public int startIndex;
    public int count;
    public double radius;
    public CoordinateBox bounds[];
}
