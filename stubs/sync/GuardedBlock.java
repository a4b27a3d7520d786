// Stand-in for Firebase transport's SynchronizationGuard.CriticalSection, as the unreached o_2/p_2/t_2 code names it: declaration only.
package sync;

public interface GuardedBlock {
    Object d();
}
