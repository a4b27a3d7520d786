/*
 * Turns an OkHttp answer or failure into a call of finish on the main thread, which records the
 * check date and ETag in KeyHelper and then updates the target given at construction. For kind 13
 * a 200 body is written to Contacts.json in the cache directory and a contacts-updated action is
 * broadcast. For any other kind a 200 body is parsed as JSON, and its homePopup and homeTile
 * objects are stored and broadcast, and the popup image is requested. onComplete is separate from
 * this path and clears the Drive mirror's sign-in state.
 */
package callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import app.core.ApiCallback;
import app.core.ContactManager;
import app.core.DriveMirrorManager;
import app.core.GeoUtils;
import app.core.HomeNoticeManager;
import app.core.KeyHelper;
import app.core.NetworkCache;
import app.core.ResortApp;
import model.Dictionary;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import resort.ContactsChecker;

/**
 * Kind 13: the answer to a contacts check (ContactsChecker); kind 15: the answer to a home notice
 * check (HomeNoticeManager). Both are conditional GETs: 304 keeps what is stored, 200 brings new data
 * and its ETag. Kind 14: Google sign-out of the Drive mirror has completed.
 */
public final class ETagCheckCallback implements Callback, OnCompleteListener {
    public final Object target;
    public final int kind;

    public ETagCheckCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // A network failure reaches finish as status 0, so no date or ETag is stored, but the
        // target's latch or shown flag is still reset.
        ResortApp.mainHandler.post(() -> finish(0, null, null));
    }

    @Override
    public void onResponse(Call call, Response response) {
        String body = null;
        try {
            body = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A body that cannot be read counts as a failure (status 0) even when the server answered,
        // so a 200 with an unreadable body stores nothing.
        int status = body != null ? response.code() : 0;
        String data = body, etag = response.header("ETag");
        // The status, body and ETag are captured in finals so that finish, including its writes to
        // the target's fields and its broadcasts, runs from the main handler's queue.
        ResortApp.mainHandler.post(() -> finish(status, data, etag));
    }

    /** On the main thread; status 0 is a failure. */
    private void finish(int status, String body, String etag) {
        // Both 200 and 304 count as a completed check. Kind 13 uses the contacts keys, and every
        // other kind uses the notice keys.
        if (status == 200 || status == 304)
            KeyHelper.setDate(kind == 13 ? "RT-ContactsLastCheck" : "RT-LastNoticeCheck", new Date());
        // Only fresh data with an ETag header replaces the stored ETag, so a 304 keeps the earlier
        // one for the next conditional request.
        if (status == 200 && etag != null)
            KeyHelper.putString(kind == 13 ? "RT-ContactsLastETag" : "RT-LastNoticeETag", etag);
        if (kind == 13) {
            ContactsChecker checker = (ContactsChecker) target;
            // The latch is cleared on every outcome, failure included.
            checker.latch = false;
            if (status == 200) {
                checker.etag = etag;
                try (FileOutputStream out = new FileOutputStream(new File(ResortApp.cacheDir, "Contacts.json"))) {
                    // body is non-null here, because status is 200 only when the body was read.
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    ResortApp.broadcastAction(ContactManager.NOTE_CONTACTS_UPDATED);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            HomeNoticeManager manager = (HomeNoticeManager) target;
            // shown is reset on every outcome, whether or not a new notice arrives.
            manager.shown = false;
            // A parse result of null leaves the stored popup and tile untouched.
            Dictionary notice = status == 200 ? (Dictionary) GeoUtils.parseJson(body) : null;
            if (notice != null) {
                manager.homePopupDictionary = notice.getObject("homePopup");
                manager.homeTileDictionary = notice.getObject("homeTile");
                KeyHelper.putJson(manager.homePopupDictionary, "RT-HomePopupDictionary");
                KeyHelper.putJson(manager.homeTileDictionary, "RT-HomeTileDictionary");
                ResortApp.broadcastAction(".tileMessageUpdated");
                ResortApp.broadcastAction(".popupMessageUpdated");
                // The popup picture is fetched next and kept with the popup as imageData.
                if (manager.homePopupDictionary != null && manager.homePopupDictionary.getString("imageURL") != null)
                    NetworkCache.fetchUrl(manager.homePopupDictionary.getString("imageURL"), new ApiCallback(manager, 3));
            }
        }
    }

    /** Kind 14: the Google account is signed out, so the Drive mirror forgets it. */
    @Override
    public void onComplete(Task task) {
        DriveMirrorManager manager = (DriveMirrorManager) target;
        DriveMirrorManager.signedIn = false;
        manager.account = null;
        manager.drive = null;
    }
}
