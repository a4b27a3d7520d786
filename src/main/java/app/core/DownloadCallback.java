/*
 * Handles the result of an image download for one of two consumers, and kind picks which one. Kind
 * 0 writes into a given File and announces a contact row update; any other value writes into a
 * named file in the app cache directory and announces an image event. In both paths the bitmap is
 * scaled by resizeBitmap with 512 and saved as a full-quality PNG before a broadcast carries
 * requestId and listener. HTTP errors and exceptions are only logged, and no broadcast is sent for
 * them.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import network.ResponseCallback;
import com.welriria.apis.IndexPath;

public final class DownloadCallback extends ResponseCallback {

    /**
     * requestId and listener are only forwarded in the success broadcast, while kind chooses the
     * branch in all three callbacks.
     */
    public final int requestId, kind;
    public final IndexPath listener;
    /**
     * target must be a File when kind is 0 and a cache file name String otherwise, to match the
     * casts in onBody.
     */
    public final Object target;

    public DownloadCallback(Object target, int requestId, IndexPath listener, int kind) {
        super(16);
        this.kind = kind;
        this.target = target;
        this.requestId = requestId;
        this.listener = listener;
    }

    @Override
    public final void onHttpError(int status) {
        switch (kind) {
            case 0: { // ContactsManager
                // An HTTP error is only logged, under a tag chosen by kind, so listeners get no
                // notice that the download failed.
                Log.e("ContactsManager", String.format("HTTP error: status %d", status));
                break;
            }
            default: { // EventsManager
                Log.e("EventsManager", String.format("HTTP error: status %d", status));
                break;
            }
        }
    }

    @Override
    public final void onException(Exception ex) {
        switch (kind) {
            case 0: // ContactsManager
            default: // EventsManager
                ex.printStackTrace();
        }
    }

    @Override
    public final void onBody(Object result) {
        switch (kind) {
            // Only a non-null body is saved, and a null result ends with no file and no broadcast.
            case 0: {
                // ContactsManager
                if (result != null) {
                    Bitmap scaled = GeoUtils.resizeBitmap((Bitmap) result, 512);
                    try (FileOutputStream stream = new FileOutputStream((File) target)) {
                        scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                        stream.close();
                        // The broadcast comes after the write, so a failure while opening the file
                        // or compressing skips it.
                        ResortApp.broadcastIntent(ContactManager.NOTE_CONTACT_ROW_UPDATED, requestId, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default: {
                // EventsManager
                if (result != null) {
                    Bitmap scaled = GeoUtils.resizeBitmap((Bitmap) result, 512);
                    File file = new File(ResortApp.appContext.getCacheDir(), (String) target);
                    FileOutputStream stream = null;
                    try {
                        stream = new FileOutputStream(file);
                        scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning skips the broadcast after a failed write, while the finally
                        // block still runs and swallows any error from its own close, including
                        // when the stream was never opened.
                        return;
                    } finally {
                        try {
                            stream.close();
                        } catch (Exception ignore) {
                        }
                    }
                    ResortApp.broadcastIntent(EventManager.imageAction, requestId, listener);
                }
                break;
            }
        }
    }
}
