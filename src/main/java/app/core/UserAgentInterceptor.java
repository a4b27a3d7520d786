package app.core;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Names the app, its version and the Android release in the User-Agent of every request. */
public final class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", ResortApp.appName + "/" + ResortApp.appVersionName + " (Android " + Build.VERSION.RELEASE + ")")
                .build());
    }
}
