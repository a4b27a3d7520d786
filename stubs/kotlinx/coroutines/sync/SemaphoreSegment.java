// Stand-in for kotlinx.coroutines' SemaphoreSegment, as the unreached semaphore/* code uses it: declaration only.
package kotlinx.coroutines.sync;

public class SemaphoreSegment {
    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
    }
}
