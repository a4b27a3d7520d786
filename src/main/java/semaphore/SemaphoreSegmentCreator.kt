/*
 * A function object that builds a SemaphoreSegment from an id and an optional previous segment.
 */
package semaphore

import kotlinx.coroutines.sync.SemaphoreSegment

object SemaphoreSegmentCreator : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment =
        SemaphoreSegment(id, prev, 0)
}
