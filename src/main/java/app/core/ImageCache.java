/*
 * LruCache with a fixed maximum; because sizeOf is not overridden, maxSize counts entries.
 */
package app.core;

import android.util.LruCache;

public final class ImageCache extends LruCache {
    public ImageCache(int maxSize) {
        super(maxSize);
    }
}
