// Stand-in for Sceneform's ModelRenderable under the shrunk name the code uses: a() is builder(), j the default
// max-stale cache time (seconds).
package com.google.ar.sceneform.rendering;

import com.google.android.gms.common.api.internal.h0_2;

import java.util.concurrent.TimeUnit;

public class r0_2 extends ModelRenderable {
    public static final long j = TimeUnit.DAYS.toSeconds(14);

    public r0_2(byte[] data) {
        super(data);
    }

    public static h0_2 a() {
        return new h0_2();
    }
}
