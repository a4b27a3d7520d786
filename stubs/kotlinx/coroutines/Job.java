// Stand-in for kotlinx.coroutines' Job and its context key, as the unreached o_2 code uses them: declaration only.
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public interface Job extends CoroutineContext.Element {
    Key Key = new Key();

    final class Key implements CoroutineContext.Key<Job> {
    }
}
