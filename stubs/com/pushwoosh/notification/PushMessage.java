// Stand-in for the Pushwoosh SDK's PushMessage: one push as the push service delivered it.
package com.pushwoosh.notification;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    private final Bundle data;

    public PushMessage(Bundle data) {
        this.data = new Bundle(data);
    }

    public String getMessage() {
        return data.getString("title");
    }

    public String getHeader() {
        return data.getString("header");
    }

    public String getLink() {
        return data.getString("l");
    }

    public String getCustomData() {
        return data.getString("u");
    }

    public boolean isSilent() {
        return "1".equals(data.getString("pw_silent"));
    }

    public Bundle toBundle() {
        return new Bundle(data);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (String key : data.keySet()) {
            try {
                json.put(key, data.get(key));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
