// Stand-in for the Pushwoosh SDK's TagsBundle: an immutable set of named tag values.
package com.pushwoosh.tags;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TagsBundle {
    private final Map<String, Object> tags;

    private TagsBundle(Map<String, Object> tags) {
        this.tags = tags;
    }

    public int getInt(String key, int defaultValue) {
        Object value = tags.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public JSONObject toJson() {
        return new JSONObject(tags);
    }

    /**
     * This Builder has only putInt and putAll, while the SDK's Builder also has other setters,
     * such as putString and incrementInt.
     */
    public static class Builder {
        private final Map<String, Object> tags = new LinkedHashMap<>();

        public Builder putInt(String key, int value) {
            tags.put(key, value);
            return this;
        }

        public Builder putAll(JSONObject json) throws JSONException {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                tags.put(key, json.get(key));
            }
            return this;
        }

        public TagsBundle build() {
            return new TagsBundle(new LinkedHashMap<>(tags));
        }
    }
}
