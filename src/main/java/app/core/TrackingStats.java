/*
 * Holds running totals and bests for drop, distance and runs, with each best paired with its Date.
 */
package app.core;

import java.util.Date;

public final class TrackingStats {
    public Date bestDropDate;
    public Date bestDistanceDate;
    public Date bestRunsDate;
    public int totalRuns;
    public float bestDrop;
    public float totalDrop;
    public float totalDistance;
    public float bestDistance;
    public int dayCount;
    public int bestRuns;
}
