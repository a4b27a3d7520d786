/*
 * Keeps an atomic flag of whether the app is in the foreground. It starts false and the event bus
 * subscriptions made in the constructor set it to true on each ForegroundEvent and to false on
 * each BackgroundEvent.
 */
package com.pushwoosh.events;

import com.pushwoosh.internal.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VisibilityTracker {
    public final AtomicBoolean visible = new AtomicBoolean(false);

    public VisibilityTracker() {
        EventBus.subscribe(ForegroundEvent.class, this::onForeground);
        EventBus.subscribe(BackgroundEvent.class, this::onBackground);
    }

    public final void onForeground(ForegroundEvent foregroundEvent) {
        this.visible.set(true);
    }

    public final void onBackground(BackgroundEvent backgroundEvent) {
        this.visible.set(false);
    }
}
