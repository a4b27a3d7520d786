// Stand-in for a Pushwoosh SDK internal that handles a request's result with two strings, as the unreached o_2 code
// calls it: declaration only.
package com.pushwoosh.internal.utils;

import com.pushwoosh.function.Result;

public class StringPairResultHandler {
    public void handle(String first, String second, Result result) {
    }
}
