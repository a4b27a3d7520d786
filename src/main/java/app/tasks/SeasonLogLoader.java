package app.tasks;

import android.os.Handler;

import java.util.Date;

import app.core.TrackLogManager;
import app.core.TrackingLoadRunnable;
import model.Dictionary;
import model.ListModel;

/** Fills the current season's logs (newest first) on the manager's executor, then summarizes them on the UI thread. */
public final class SeasonLogLoader implements Runnable {
    public final TrackLogManager manager;
    public final Handler handler;
    public final int kind;

    public SeasonLogLoader(TrackLogManager manager, Handler handler, int kind) {
        this.manager = manager;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        ListModel logs = manager.seasonLogs;
        Date start = (Date) app.core.ResortApp.resortManager.currentSeasonRange.primary,
                end = (Date) app.core.ResortApp.resortManager.currentSeasonRange.secondary;
        addLogs(manager, logs, start, end);
        handler.post(new TrackingLoadRunnable(manager, 0));
    }

    // Adds the logs of the files dated from start up to end, in the order of trackLogFiles.
    public static void addLogs(TrackLogManager manager, ListModel logs, Date start, Date end) {
        if (logs == null)
            return;
        for (Object name : TrackLogManager.trackLogFiles) {
            Date date = TrackLogManager.parseFileDate((String) name);
            if (date == null || date.before(start) || !date.before(end))
                continue;
            Dictionary log = manager.getCachedLog((String) name);
            if (log != null)
                synchronized (TrackLogManager.lock) {
                    logs.add(log);
                }
        }
    }
}
