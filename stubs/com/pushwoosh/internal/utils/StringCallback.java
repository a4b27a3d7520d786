// Stand-in for a Pushwoosh SDK internal callback that gets a string, as the unreached o_2 code implements it:
// declaration only.
package com.pushwoosh.internal.utils;

public interface StringCallback {
    void onString(String value);
}
