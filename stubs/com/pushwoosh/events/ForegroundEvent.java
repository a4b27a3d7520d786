// Stand-in for the Pushwoosh SDK's ForegroundEvent, as the unreached com/pushwoosh/* code names it: declaration only.
package com.pushwoosh.events;

public final class ForegroundEvent {
}
