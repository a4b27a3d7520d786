package app.core;

import java.util.Date;

/**
 * Plain mutable holder; dates start as null and numbers as zero until assigned.
 */
public final class TrackingStats {
    public Date startTime;
    public Date endTime;
    public Date lastTime;
    public int lapCount;
    public float maxSpeed;
    public float speed;
    public float distance;
    public float altitude;
    public int steps;
    public int pauseCount;
}
