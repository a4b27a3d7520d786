/*
 * Handles the HTTP reply to a Strava request for its owner, with kind choosing which follow-up
 * task is posted. Each response body is read and parsed as a JSON dictionary on the calling
 * thread. A success task or an error task is then posted to the main handler. Read, parse and cast
 * failures, and transport failures in onFailure, all go to StravaManager.postError.
 */
package app.core;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class StravaResponseCallback implements Callback {
    /**
     * Kind 0 posts success tasks with code 24; every other kind uses 25.
     */
    public final int kind;
    public final StravaManager owner;
    public final String requestTag;

    public StravaResponseCallback(StravaManager owner, String requestTag, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.requestTag = requestTag;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 0:
                // try-with-resources closes the body on every path, including when parsing throws.
                try (ResponseBody body = response.body()) {
                    model.Dictionary result = (model.Dictionary) GeoUtils.parseJson(body.string());
                    // A body containing an "error" member goes to the error runnable even when
                    // the response is successful. That runnable receives the parsed body and the code.
                    if (response.isSuccessful() && !result.map.containsKey("error")) {
                        ResortApp.mainHandler.post(new StravaResponseTask(this, result, 24, false));
                    } else {
                        int code = response.code();
                        // The third argument, 5, is the same for both kinds.
                        ResortApp.mainHandler.post(new StravaErrorTask(result, code, 5));
                    }
                } catch (Exception e) {
                    // A body that is not a JSON dictionary fails the cast and ends up here as
                    // well.
                    StravaManager.postError(this.owner, e);
                }
                return;
            default:
                try (ResponseBody body = response.body()) {
                    model.Dictionary result = (model.Dictionary) GeoUtils.parseJson(body.string());
                    if (response.isSuccessful() && !result.map.containsKey("error")) {
                        ResortApp.mainHandler.post(new StravaResponseTask(this, result, 25, false));
                    } else {
                        int code = response.code();
                        ResortApp.mainHandler.post(new StravaErrorTask(result, code, 5));
                    }
                } catch (Exception e) {
                    StravaManager.postError(this.owner, e);
                }
                return;
        }
    }

    @Override
    public final void onFailure(Call call, IOException error) {
        // Both kinds handle transport failures the same way.
        switch (this.kind) {
            case 0:
                StravaManager.postError(this.owner, error);
                return;
            default:
                StravaManager.postError(this.owner, error);
                return;
        }
    }
}
