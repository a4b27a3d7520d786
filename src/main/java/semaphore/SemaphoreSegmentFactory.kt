/*
 * Creates a SemaphoreSegment from an id and an optional previous segment, passing 0 as the last
 * argument.
 */
package semaphore

import kotlinx.coroutines.sync.SemaphoreSegment

object SemaphoreSegmentFactory : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment =
        SemaphoreSegment(id, prev, 0)
}
