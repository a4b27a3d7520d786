package app.core;

import android.os.Handler;

import java.util.Date;

import app.tasks.SeasonLogLoader;

/** Fills the logs of the chosen seasons, from the first season's start to the last season's end, then summarizes them on the UI thread. */
public final class SeasonRangeLogLoader implements Runnable {
    public final TrackLogManager manager;
    public final TaskHandler firstSeason, lastSeason;
    public final Handler handler;
    public final int kind;

    public SeasonRangeLogLoader(TrackLogManager manager, TaskHandler firstSeason, TaskHandler lastSeason, Handler handler, int kind) {
        this.manager = manager;
        this.firstSeason = firstSeason;
        this.lastSeason = lastSeason;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        SeasonLogLoader.addLogs(manager, manager.trackLogs, (Date) firstSeason.primary, (Date) lastSeason.secondary);
        handler.post(new TrackingLoadRunnable(manager, 1));
    }
}
