// Stand-in for the Pushwoosh SDK's internal EventListener, as the unreached com/pushwoosh/* code needs it: declaration only.
package com.pushwoosh.internal.event;

public interface EventListener<T> {
    void onReceive(T event);
}
