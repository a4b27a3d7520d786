// Stand-in for kotlinx.coroutines' SemaphoreSegment, as the unreached semaphore/* code names it: declaration only.
package semaphore;

public class SemaphoreSegment {
    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
    }
}
