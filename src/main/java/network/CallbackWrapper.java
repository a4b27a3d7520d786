/*
 * Bridges OkHttp's background callbacks to a ResponseCallback. Transport failures go to
 * onException, non-2xx statuses to onHttpError, decoded bodies to onBody, and read or decode
 * errors to onException, one post per response.
 */
package network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import app.core.ResortApp;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Adapts an OkHttp Callback to a ResponseCallback. Mode 0 delivers the body as a String, mode 1
 * decodes it as a Bitmap. Every outcome is posted to the main thread.
 */
public final class CallbackWrapper implements Callback {
    public final ResponseCallback callback;
    public final int mode;

    public CallbackWrapper(ResponseCallback callback, int mode, int kind) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ResortApp.mainHandler.post(() -> callback.onException(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is closed on every path, including the early return for an error status.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                // The status is copied into a local variable because the posted lambda needs an
                // effectively final value.
                int status = response.code();
                ResortApp.mainHandler.post(() -> callback.onHttpError(status));
                return;
            }
            Object result;
            if (mode == 1) {
                Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                // decodeStream returns null for data that is not an image; throwing turns that
                // into an onException call.
                if (bitmap == null) throw new IOException("Not an image: " + call.request().url());
                result = bitmap;
            } else {
                // Reads the whole body into memory before posting.
                result = body.string();
            }
            ResortApp.mainHandler.post(() -> callback.onBody(result));
        } catch (Exception e) {
            ResortApp.mainHandler.post(() -> callback.onException(e));
        }
    }
}
