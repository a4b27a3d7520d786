/*
 * Recomputes one summary on the loader and then broadcasts that it changed. Mode 0 summarizes
 * seasonLogs into seasonSummary and sends seasonLogsUpdatedAction; any other mode summarizes
 * trackLogs into daySummary and sends logsUpdatedAction. The field is assigned before the
 * broadcast goes out.
 */
package app.core;

public final class TrackingLoadRunnable implements Runnable {
    public final int mode;
    public final TrackLogManager loader;

    public TrackingLoadRunnable(TrackLogManager loader, int mode) {
        this.mode = mode;
        this.loader = loader;
    }

    @Override
    public void run() {
        switch(mode) {
            case 0:
                this.loader.seasonSummary = TrackLogManager.summarize(this.loader.seasonLogs);
                ResortApp.broadcastAction(TrackLogManager.seasonLogsUpdatedAction);
                return;
            default:
                this.loader.daySummary = TrackLogManager.summarize(this.loader.trackLogs);
                ResortApp.broadcastAction(TrackLogManager.logsUpdatedAction);
        }
    }
}
