package app.core;

import android.os.Handler;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Kind 12: loads an ftp: feed of a NetworkCache entry on a background thread, then hands the text (or
 * the failure) to the entry's waiting delegates on the handler's thread, as an HTTP feed is handed.
 */
public final class FtpFeedLoader implements Runnable {
    public final HashMap<String, Object> entry;
    public final String[] content;
    public final Handler handler;
    public final int kind;

    public FtpFeedLoader(HashMap<String, Object> entry, String[] content, Handler handler, int kind) {
        this.entry = entry;
        this.content = content;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        FeedResponseCallback callback = new FeedResponseCallback(ResortApp.networkCache, entry, 1);
        try (InputStream in = new URL((String) entry.get("url")).openStream()) {
            content[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            handler.post(() -> callback.onBody(content[0]));
        } catch (Exception e) {
            handler.post(() -> callback.onException(e));
        }
    }
}
