// Stand-in for Sceneform's LoadHelper: fromUri() gives a source's stream opened through the content resolver (the
// request headers matter only for web sources).
package com.google.ar.sceneform.utilities;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

public class LoadHelper {
    public static Callable<InputStream> fromUri(Context context, Uri uri, Map<String, String> requestProperty) {
        return () -> context.getContentResolver().openInputStream(uri);
    }
}
