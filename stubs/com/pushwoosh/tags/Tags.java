// Stand-in for the Pushwoosh SDK's Tags: makes one-tag bundles.
package com.pushwoosh.tags;

public class Tags {
    public static TagsBundle intTag(String key, int value) {
        return new TagsBundle.Builder().putInt(key, value).build();
    }
}
