/*
 * Completes an image download by writing a PNG to targetFile and broadcasting a leaderboard action
 * that carries the IndexPath listener. Kind 0 expects JSON text with a profile_image field and
 * broadcasts LEADER_IMAGE_LOADED_ACTION. Other kinds expect a Bitmap and broadcast
 * LEADER_CAMPAIGN_IMAGE_LOADED_ACTION. Errors are only logged, so no broadcast follows a failed
 * download.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import model.Dictionary;
import network.ResponseCallback;
import com.welriria.apis.IndexPath;

import java.io.File;
import java.io.FileOutputStream;

// kind 0 saves a profile image sent as Base64 JSON, other kinds a downloaded bitmap scaled to 512.
public final class ImageDownloadCallback extends ResponseCallback {
    public final int kind;
    public final File targetFile;
    public final IndexPath listener;

    public ImageDownloadCallback(File targetFile, IndexPath listener, int kind) {
        super(16);
        this.kind = kind;
        this.targetFile = targetFile;
        this.listener = listener;
    }

    @Override
    public final void onHttpError(int statusCode) {
        // Both kinds log the status identically.
        switch (kind) {
            case 0:
                Log.e("RTLeaderManager", String.format("HTTP error: status %d", statusCode));
                return;
            default:
                Log.e("RTLeaderManager", String.format("HTTP error: status %d", statusCode));
        }
    }

    @Override
    public final void onException(Exception e) {
        switch (kind) {
            case 0:
                e.printStackTrace();
                return;
            default:
                e.printStackTrace();
        }
    }

    @Override
    public final void onBody(Object parsedBody) {
        FileOutputStream fileOutputStream;
        switch (kind) {
            case 0:
                // A null body, a missing profile_image, or bytes that BitmapFactory cannot decode
                // all leave the file unwritten and send no broadcast.
                if (parsedBody != null) {
                    String imageData = ((Dictionary) GeoUtils.parseJson((String) parsedBody)).getString("profile_image");
                    Bitmap bitmap = null;
                    if (imageData != null) {
                        // Flag 0 is Base64.DEFAULT.
                        byte[] bytes = Base64.decode(imageData, 0);
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    if (bitmap != null) try {
                        fileOutputStream = new FileOutputStream(this.targetFile);
                        // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // The broadcast is sent only after the file is flushed and closed, so
                        // receivers find the complete image.
                        ResortApp.broadcastIntent(LeaderboardManager.LEADER_IMAGE_LOADED_ACTION, -1, this.listener);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                if (parsedBody != null) {
                    Bitmap scaled = GeoUtils.resizeBitmap((Bitmap) parsedBody, 512);
                    try {
                        // targetFile is overwritten. If the write fails, the exception is printed
                        // and no broadcast is sent.
                        fileOutputStream = new FileOutputStream(this.targetFile);
                        scaled.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        ResortApp.broadcastIntent(LeaderboardManager.LEADER_CAMPAIGN_IMAGE_LOADED_ACTION, -1, this.listener);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
        }
    }
}
