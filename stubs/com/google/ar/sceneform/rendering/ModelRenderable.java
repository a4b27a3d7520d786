// Stand-in for Sceneform's ModelRenderable: the loaded model's bytes (nothing is parsed or drawn); builder() gives
// its Builder; DEFAULT_MAX_STALE_CACHE is the default max-stale cache time (seconds).
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class ModelRenderable {
    /**
     * isFilamentGltf, registryId, context, sourceUri and the source's stream (inputStreamCreator); build() reads the
     * source now and completes on the main thread, as Sceneform does, with the renderable or the read error.
     */
    public static class Builder {
        public boolean isFilamentGltf;
        public Object registryId, sourceUri;
        public Context context;
        public Callable<InputStream> inputStreamCreator;

        public CompletableFuture<ModelRenderable> build() {
            if (inputStreamCreator == null) throw new AssertionError("ModelRenderable must have a source.");
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            ModelRenderable model = null;
            Exception error = null;
            try (InputStream in = inputStreamCreator.call()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                model = new ModelRenderable(out.toByteArray());
            } catch (Exception e) {
                error = e;
            }
            ModelRenderable done = model;
            Exception failed = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failed == null) future.complete(done);
                else future.completeExceptionally(failed);
            });
            return future;
        }
    }

    public static final long DEFAULT_MAX_STALE_CACHE = TimeUnit.DAYS.toSeconds(14);

    final byte[] data;

    ModelRenderable(byte[] data) {
        this.data = data;
    }

    public static Builder builder() {
        return new Builder();
    }
}
