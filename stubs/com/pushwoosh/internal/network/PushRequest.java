// Stand-in for the Pushwoosh SDK's PushRequest, as the unreached com/pushwoosh/* code names it: declaration only.
package com.pushwoosh.internal.network;

public abstract class PushRequest {
}
