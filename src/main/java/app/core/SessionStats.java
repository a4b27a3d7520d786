/*
 * Holds session totals and a model.Dictionary summary as mutable fields.
 */
package app.core;

public final class SessionStats {
    public int count;
    public double distance;
    public int total;
    public int duration;
    public model.Dictionary summary;
}
