// Stand-in for WorkManager's Tracer (newer than the work-runtime served here), as the unreached ProfileUpdateListener
// kind 2 (WorkManager's launchOperation lambda merged into it) uses it: declaration only.
package androidx.work;

public interface Tracer {
}
