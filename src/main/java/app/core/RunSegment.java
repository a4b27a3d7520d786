package app.core;

/** A turning point of a track's smoothed altitude: a peak (trend > 0) or a valley (trend < 0). */
public final class RunSegment {
    // index of the turn, and of the run's start or end point chosen near it
    public int index, pointIndex;
    public int trend;
    // mean altitude of the smoothing window at the turn
    public double altitude;
    // the lift found at the turn, or null
    public model.Dictionary lift;
}
