// Stand-in for the Pushwoosh SDK's Pushwoosh: registration (push token, hardware id), tags and message history kept
// on this device; deliver(Bundle) takes the place of a push arriving from the push service.
package com.pushwoosh;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.tags.TagsBundle;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps registration, tags and history on the device with no network call; the push token is
 * random local hex, not one the push service issued.
 */
public class Pushwoosh {
    private static Pushwoosh instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PushMessage> history = new ArrayList<>();
    private NotificationServiceExtension extension;
    private String appId;

    private Pushwoosh(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("pushwoosh", 0);
    }

    public static synchronized Pushwoosh getInstance() {
        if (instance == null) {
            try {
                // Takes the running application through reflection on ActivityThread, so no
                // context has to be passed in first.
                instance = new Pushwoosh((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSenderId(String senderId) {
        prefs.edit().putString("senderId", senderId).apply();
    }

    public synchronized String getHwid() {
        String hwid = prefs.getString("hwid", null);
        if (hwid == null) prefs.edit().putString("hwid", hwid = randomHex(16)).apply();
        return hwid;
    }

    public String getPushToken() {
        return prefs.getString("token", null);
    }

    /** Completes with the push token; fails while no application id is set. */
    public synchronized void registerForPushNotificationsWithoutPermission(Callback<String, Exception> callback) {
        if (appId == null || appId.isEmpty()) {
            post(callback, null, new IllegalStateException("Pushwoosh application id is not set"));
            return;
        }
        String token = getPushToken();
        if (token == null) prefs.edit().putString("token", token = randomHex(32)).apply();
        post(callback, token, null);
    }

    /** Merges the given tags into the stored ones. */
    public synchronized void setTags(TagsBundle tags, Callback<Void, Exception> callback) {
        try {
            // Tags merge only into local preferences and nothing reaches a server, so getTags
            // returns just what this device set.
            JSONObject stored = new JSONObject(prefs.getString("tags", "{}")), added = tags.toJson();
            for (java.util.Iterator<String> it = added.keys(); it.hasNext(); ) {
                String key = it.next();
                stored.put(key, added.get(key));
            }
            prefs.edit().putString("tags", stored.toString()).apply();
            post(callback, null, null);
        } catch (Exception e) {
            post(callback, null, e);
        }
    }

    public synchronized void getTags(Callback<TagsBundle, Exception> callback) {
        try {
            post(callback, new TagsBundle.Builder().putAll(new JSONObject(prefs.getString("tags", "{}"))).build(), null);
        } catch (Exception e) {
            post(callback, null, e);
        }
    }

    public List<PushMessage> getPushHistory() {
        synchronized (history) {
            return new ArrayList<>(history);
        }
    }

    /**
     * A push message arrives (keys as the push service sends them: "title", "header", "l", "u", "pw_silent"):
     * it is kept in the history and handed to the app's NotificationServiceExtension, named by the manifest
     * meta-data "com.pushwoosh.notification_service_extension".
     */
    public void deliver(Bundle data) {
        synchronized (history) {
            history.add(new PushMessage(data));
        }
        extension().handleMessage(data);
    }

    private synchronized NotificationServiceExtension extension() {
        if (extension == null) {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String name = meta != null ? meta.getString("com.pushwoosh.notification_service_extension") : null;
                if (name != null && name.startsWith(".")) name = context.getPackageName() + name;
                extension = name != null ? (NotificationServiceExtension) Class.forName(name).getConstructor().newInstance()
                        : new NotificationServiceExtension();
            } catch (Exception e) {
                throw new IllegalStateException("NotificationServiceExtension cannot be created", e);
            }
        }
        return extension;
    }

    private <T> void post(Callback<T, Exception> callback, T data, Exception e) {
        if (callback != null) mainHandler.post(() -> callback.process(Result.from(data, e)));
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
