package resort;

import android.content.Intent;
import android.content.IntentFilter;

import com.welriria.cells.DispatchingReceiver;

import app.core.KeyHelper;
import app.core.ResortApp;

/**
 * Keeps the downloaded contacts list fresh: when created and on each return to the foreground (at most once per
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
        DispatchingReceiver receiver = new DispatchingReceiver(this, 7);
        ResortApp.broadcaster.registerReceiver(receiver, new IntentFilter(".appToForeground"));
        // The start's foreground broadcast went out before this checker existed: the first check runs now.
        receiver.onReceive(ResortApp.instance, new Intent(".appToForeground"));
    }
}
