package app.core;

import android.util.LruCache;
import model.Dictionary;

/**
 * Caches up to 60 parsed track logs by file name, loading them on demand.
 */
public final class LogCache extends LruCache {
    public final TrackLogManager manager;

    public LogCache(TrackLogManager manager) {
        // With the default size of one per entry, the cache holds 60 logs.
        super(60);
        this.manager = manager;
    }

    @Override
    public final Object create(Object o) {
        String fileName = (String) o;
        model.ListModel serializedLog = TrackLogManager.loadSeasonLog(fileName);
        Dictionary log = manager.buildLog(serializedLog, fileName);
        return log;
    }
}
