// Stand-in for a Pushwoosh SDK internal, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.pushwoosh;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class a_2 {
    public void a(AtomicBoolean done, CountDownLatch latch, String value) {
    }
}
