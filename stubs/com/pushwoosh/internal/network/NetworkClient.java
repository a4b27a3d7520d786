// Stand-in for the Pushwoosh SDK's NetworkClient, as the unreached com/pushwoosh/* code calls it: declaration only.
package com.pushwoosh.internal.network;

import com.pushwoosh.function.Result;

public interface NetworkClient {
    Result execute(PushRequest request, String tag);
}
