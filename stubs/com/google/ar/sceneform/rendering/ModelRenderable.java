// Stand-in for Sceneform's ModelRenderable: build() reads the model's bytes from its source and completes with a
// renderable holding them (nothing is parsed or drawn), or fails with the read error.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public class ModelRenderable {
    private final byte[] data;

    private ModelRenderable(byte[] data) {
        this.data = data;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Callable<InputStream> source;
        private boolean filamentGltf;

        public Builder setSource(Context context, Uri uri) {
            source = () -> context.getContentResolver().openInputStream(uri);
            return this;
        }

        public Builder setIsFilamentGltf(boolean isFilamentGltf) {
            filamentGltf = isFilamentGltf;
            return this;
        }

        /** Reads the source now and completes on the main thread, as Sceneform does. */
        public CompletableFuture<ModelRenderable> build() {
            if (source == null) throw new AssertionError("ModelRenderable must have a source.");
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            ModelRenderable model = null;
            Exception error = null;
            try (InputStream in = source.call()) {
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
}
