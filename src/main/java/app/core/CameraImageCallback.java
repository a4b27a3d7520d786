/*
 * Completes one camera image download for CamsManager. On success the bitmap is cached under
 * cam_image followed by the index, and the camera gets a millisecond date stamp. The plain index
 * is then broadcast on camUpdatedAction, provided the camera is still in camsList. Failures
 * broadcast the index with bit 0x200 set. Every outcome except the placeholder retry removes the
 * camera's request entry.
 */
package app.core;

import android.graphics.Bitmap;

import model.Dictionary;
import model.NumberValue;
import network.ResponseCallback;

public final class CameraImageCallback extends ResponseCallback {
    public final int camIndex;
    public final CamsManager owner;
    public final Dictionary camera;
    public final String camUrl;

    public CameraImageCallback(CamsManager owner, int camIndex, Dictionary camera, String camUrl) {
        super(16);
        this.owner = owner;
        this.camIndex = camIndex;
        this.camera = camera;
        this.camUrl = camUrl;
    }

    @Override
    public final void onHttpError(int status) {
        Dictionary cam = this.camera;
        // The image is reloaded with true only if the failed URL is still the camera's camURL and
        // a placeholderURL exists; request is kept for that reload. Otherwise the failure is
        // reported, for example index 3 is broadcast as 0x203 (515).
        if (this.camUrl.equals(cam.getString("camURL")) && cam.getString("placeholderURL") != null) {
            owner.loadCamImage(camIndex, true);
        } else {
            ResortApp.broadcastIntent(CamsManager.camUpdatedAction, camIndex | 0x200, null);
            cam.remove("request");
        }
    }

    @Override
    public final void onException(Exception e) {
        e.printStackTrace();
        ResortApp.broadcastIntent(CamsManager.camUpdatedAction, camIndex | 0x200, null);
        camera.remove("request");
    }

    @Override
    public final void onBody(Object body) {
        Bitmap bitmap = (Bitmap) body;
        owner.imageCache.put(String.format("cam_image%d", camIndex), bitmap);
        camera.put(new NumberValue(System.currentTimeMillis()), "date");
        CamsManager manager = owner;
        // A camera dropped from camsList during the download is still cached and dated, but no
        // update is broadcast for it.
        if (manager.camsList.items.indexOf(camera) >= 0) {
            ResortApp.broadcastIntent(CamsManager.camUpdatedAction, camIndex, null);
        }
        camera.remove("request");
    }
}
