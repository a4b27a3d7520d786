// Stand-in for Media3's ConditionVariable: block() waits up to the timeout for open().
package androidx.media3.common.util;

public class ConditionVariable {
    private boolean isOpen;

    /**
     * The clock argument is ignored; block() times its wait with the system clock instead of
     * Media3's clock.
     */
    public ConditionVariable(Object clock) {
    }

    public synchronized void open() {
        isOpen = true;
        notifyAll();
    }

    public synchronized boolean block(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            for (long left = timeoutMs; !isOpen && left > 0; left = end - System.currentTimeMillis()) wait(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return isOpen;
    }
}
