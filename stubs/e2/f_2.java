// Stand-in for Media3's ConditionVariable under the shrunk name the code uses: b() waits up to the timeout for open().
package e2;

public class f_2 {
    private boolean open;

    public f_2(Object clock) {
    }

    public synchronized void open() {
        open = true;
        notifyAll();
    }

    public synchronized boolean b(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            for (long left = timeoutMs; !open && left > 0; left = end - System.currentTimeMillis()) wait(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return open;
    }
}
