package resort;

import android.content.IntentFilter;

import com.welriria.cells.DispatchingReceiver;

import app.core.KeyHelper;
import app.core.ResortApp;

/**
 * Keeps the downloaded contacts list fresh: on each return to the foreground (at most once per
 * "recent" period) it asks requestUrl for a newer list, sending the ETag of the one it has.
 */
public final class ContactsChecker {
    public final String requestUrl;
    /** Set while a check is running. */
    public boolean latch;
    public String etag;

    public ContactsChecker(String requestUrl) {
        this.requestUrl = requestUrl;
        this.etag = KeyHelper.getString("RT-ContactsLastETag");
        ResortApp.broadcaster.registerReceiver(new DispatchingReceiver(this, 7), new IntentFilter(".appToForeground"));
    }
}
