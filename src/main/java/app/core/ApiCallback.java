/*
 * Handles responses for five kinds of request in one callback type, with kind choosing both the
 * meaning of the body and the target's type. Kind 0 stores a new app auth token and its
 * expiration, broadcasts the renewal and reports to an optional AuthCallback. Kind 1 clears the
 * target's pending report once the body arrives. Kind 2 reads lift status flags. Kind 3 turns a
 * received Bitmap into stored popup image data. Any other kind replaces the stored push topic list
 * and sends its tags. A 401 for kinds 1 and 2 forces re-authentication.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.Log;

import callbacks.AuthCallback;
import network.ResponseCallback;
import model.BinaryData;
import model.ListModel;
import model.Dictionary;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public final class ApiCallback extends ResponseCallback {
    // Selects which request this callback handles
    public final int kind;
    /**
     * Each handler casts this to the type that kind selects: an AuthCallback for 0, which may be
     * null, LiftWaitTimeReporter for 1, LiftStatusManager for 2, HomeNoticeManager for 3 and the
     * push manager otherwise; a mismatched pair throws ClassCastException when the response
     * arrives.
     */
    public final Object target;

    public ApiCallback(Object target, int kind) {
        super(16);
        this.kind = kind;
        this.target = target;
    }

    private final void logError(Exception e) {
    }

    @Override
    public final void onException(Exception e) {
        switch (this.kind) {
            case 0:
                // Kind 0 clears the shared ResortApp.authCall in all three handlers, so the field
                // is reset whether the request throws, gets an HTTP error or succeeds.
                ResortApp.authCall = null;
                AuthCallback authCallback = (AuthCallback) this.target;
                if (authCallback != null) {
                    // A null result paired with the exception reports the failure to the waiting
                    // caller.
                    authCallback.onResult(null, e);
                    return;
                }
                return;
            case 1:
                ((LiftWaitTimeReporter) this.target).getClass();
                return;
            case 2:
                return;
            case 3:
                e.printStackTrace();
                return;
            default:
                Log.e("RTPushwooshManager", "error");
                return;
        }
    }

    @Override
    public final void onHttpError(int statusCode) {
        switch (this.kind) {
            case 0:
                ResortApp.authCall = null;
                AuthCallback authCallback = (AuthCallback) this.target;
                if (authCallback != null) {
                    // The status goes into the error message, so 503 gives "HTTP error: status
                    // 503".
                    authCallback.onResult(null, GeoUtils.makeError("Authentication error", String.format("HTTP error: status %d", Integer.valueOf(statusCode))));
                    return;
                }
                return;
            case 1:
                // Only 401 triggers a forced token renewal, which reports to an AuthResultCallback
                // built from this callback with kind 6.
                if (statusCode != 401) {
                    GeoUtils.makeError("", String.format("HTTP error: status %d", Integer.valueOf(statusCode)));
                    return;
                } else {
                    ResortApp.ensureAuthenticated(true, new AuthResultCallback(this, 6));
                    return;
                }
            case 2:
                if (statusCode != 401) {
                    return;
                }
                // Kind 2 also forces renewal on 401, but passes no callback, so nothing here
                // follows the renewal.
                ResortApp.ensureAuthenticated(true, null);
                return;
            case 3:
                Log.e("NoticeManager", String.format("HTTP error: status %d", Integer.valueOf(statusCode)));
                return;
            default:
                Log.e("RTPushwooshManager", String.format("HTTP error: status %d", Integer.valueOf(statusCode)));
                return;
        }
    }

    @Override
    public final void onBody(Object body) {
        switch (this.kind) {
            case 0:
                ResortApp.authCall = null;
                // The body is a JSON string, and both token and expiration are stored as strings
                // before the broadcast, so anything reacting to it finds the new values already
                // saved.
                Dictionary jsonObject = (Dictionary) GeoUtils.parseJson((String) body);
                KeyHelper.putString("RT-AppAuthToken", jsonObject.getString("token"));
                KeyHelper.putString("RT-AppAuthTokenDate", jsonObject.getString("expiration"));
                ResortApp.broadcastAction(".appTokenRenewed");
                AuthCallback authCallback = (AuthCallback) this.target;
                if (authCallback != null) {
                    authCallback.onResult(null, null);
                    return;
                }
                return;
            case 1:
                ((LiftWaitTimeReporter) this.target).pendingReport = null;
                return;
            case 2:
                Dictionary statusData = (Dictionary) GeoUtils.parseJson((String) body);
                LiftStatusManager liftStatusManager = (LiftStatusManager) this.target;
                // includeDwell is the negation of disable_wait_times: true gives false, and false
                // gives true.
                liftStatusManager.includeDwell = !statusData.getBoolean("disable_wait_times");
                liftStatusManager.lastStatusFetch = new Date();
                return;
            case 3:
                HomeNoticeManager homeNoticeManager = (HomeNoticeManager) this.target;
                Bitmap bitmap = (Bitmap) body;
                if (bitmap != null) {
                    // Target size is density times 100, truncated to int: density 2.0 gives 200,
                    // and 1.5 gives 150.
                    Bitmap resizedBitmap = GeoUtils.resizeBitmap(bitmap, (int) (ResortApp.density * 100.0f));
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    BinaryData binaryData = new BinaryData(byteArray);
                    Dictionary popupDictionary = homeNoticeManager.homePopupDictionary;
                    // The image is stored only when a popup dictionary already exists. Otherwise
                    // the encoded bytes are discarded. Dictionary.put takes the value first and
                    // the key second.
                    if (popupDictionary != null) {
                        popupDictionary.put(binaryData, "imageData");
                        KeyHelper.putJson(homeNoticeManager.homePopupDictionary, "RT-HomePopupDictionary");
                        ResortApp.broadcastAction(".popupMessageUpdated");
                        return;
                    }
                    return;
                }
                return;
            default:
                // With put(value, key), this entry's tag name is basedistance and its display name
                // contains the resort name. It is appended after the server's list on every
                // refresh.
                Dictionary nearbyTopic = new Dictionary();
                nearbyTopic.put("basedistance", "pw_notification_tag_name");
                nearbyTopic.put("All topics while I'm near " + ResortApp.resortManager.getResortName(), "display_name");
                PushwooshManager pushwooshManager = (PushwooshManager) this.target;
                pushwooshManager.topics = (ListModel) ((Dictionary) GeoUtils.parseJson((String) body)).getArray("notification_tags");
                pushwooshManager.topics.add(nearbyTopic);
                KeyHelper.putJson(pushwooshManager.topics, "RT-PushTopics");
                KeyHelper.setDate("RT-PushTopicsCheckDate", new Date());
                // Resetting tagsSent before pushTags marks the tags of the new list as not yet
                // sent.
                pushwooshManager.tagsSent = false;
                pushwooshManager.pushTags();
                return;
        }
    }
}
