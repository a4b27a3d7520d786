// Stand-in for the Pushwoosh SDK's internal EventBus, as the unreached com/pushwoosh/* code calls it: declaration only.
package com.pushwoosh.internal.event;

public final class EventBus {
    public static <T> void subscribe(Class<T> eventClass, EventListener<T> listener) {
    }
}
