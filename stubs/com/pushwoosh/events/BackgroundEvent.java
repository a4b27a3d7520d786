// Stand-in for the Pushwoosh SDK's BackgroundEvent, as the unreached com/pushwoosh/* code names it: declaration only.
package com.pushwoosh.events;

public final class BackgroundEvent {
}
