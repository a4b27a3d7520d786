// Stand-in for a Pushwoosh SDK internal that takes a string for a thread waiting on a latch, as the unreached o_2 code
// calls it: declaration only.
package com.pushwoosh.internal.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class LatchedStringReceiver {
    public void receive(AtomicBoolean done, CountDownLatch latch, String value) {
    }
}
