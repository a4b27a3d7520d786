// Stand-in for Sceneform's ModelRenderable.Builder under the shrunk name the code uses: a (filament glTF), b (registry
// id), c (context), d (source Uri), e (the source's stream); a() is build(): it reads the source now and completes on
// the main thread, as Sceneform does, with the renderable or the read error.
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ar.sceneform.rendering.r0_2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public class h0_2 {
    public boolean a;
    public Object b, d;
    public Context c;
    public Callable<InputStream> e;

    public CompletableFuture<r0_2> a() {
        if (e == null) throw new AssertionError("ModelRenderable must have a source.");
        CompletableFuture<r0_2> future = new CompletableFuture<>();
        r0_2 model = null;
        Exception error = null;
        try (InputStream in = e.call()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            model = new r0_2(out.toByteArray());
        } catch (Exception e) {
            error = e;
        }
        r0_2 done = model;
        Exception failed = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failed == null) future.complete(done);
            else future.completeExceptionally(failed);
        });
        return future;
    }
}
