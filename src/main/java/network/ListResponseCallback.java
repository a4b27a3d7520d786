/*
 * OkHttp calls onFailure or onResponse on its own thread. Both only collect the status, ETag and
 * body text, then hand them to finish on the main thread, which makes every change to CamsManager
 * state. owner is cast to CamsManager there, so it must be one.
 */
package network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import app.core.CamsManager;
import app.core.KeyHelper;
import app.core.ResortApp;
import model.ListModel;
import model.PlistWriter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Receives the webcam list (kind 12) on the main thread: a new list replaces camsList, is cached
 * as cacheDir/CamsList.plist with its ETag, and is announced; 304 only marks the check.
 */
public final class ListResponseCallback implements Callback {
    public final Object owner;
    public final int kind;

    public ListResponseCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // A status of 0 with no body makes finish clear the in-flight flag and return.
        ResortApp.mainHandler.post(() -> finish(0, null, null));
    }

    @Override
    public void onResponse(Call call, Response response) {
        String body = null;
        try (ResponseBody b = response.body()) {
            // Only a successful response yields a body; a 304 or an error status leaves it null.
            if (response.isSuccessful())
                body = b.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int status = response.code();
        String etag = response.header("ETag"), text = body;
        ResortApp.mainHandler.post(() -> finish(status, etag, text));
    }

    private void finish(int status, String etag, String body) {
        CamsManager manager = (CamsManager) owner;
        // The flag is cleared before any early return, so a later request can always start.
        manager.requestInFlight = false;
        // A 304 is recorded as a check, just as a fresh list is, but camsList stays as it was.
        if (status == 304)
            KeyHelper.setDate("RT-CamsLastCheck", null);
        if (body == null)
            return;
        // parseCams fills a fresh activeCams; it replaces camsList only when parsing succeeds,
        // otherwise the previous list stays in use.
        manager.activeCams = new ListModel(10);
        if (CamsManager.parseCams(manager, body)) {
            manager.camsList = manager.activeCams;
            // A failed cache write is only printed; the in-memory list, ETag and check time are
            // still updated.
            try (OutputStream out = new FileOutputStream(new File(ResortApp.cacheDir, "CamsList.plist"))) {
                PlistWriter.write(out, manager.camsList);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (etag != null)
                KeyHelper.putString("RT-CamsLastETag", etag);
            KeyHelper.setDate("RT-CamsLastCheck", null);
            manager.lastUpdated = new Date();
            // Cached images are dropped, so none loaded before the update are reused.
            manager.imageCache.evictAll();
            manager.requestSetups();
            ResortApp.broadcastAction(CamsManager.camsUpdatedAction);
        }
    }
}
