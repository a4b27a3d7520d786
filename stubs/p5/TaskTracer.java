// Stand-in for the task tracer of the unreached ProfileUpdateListener kind 2 (a work-launch lambda merged into it): declaration only.
package p5;

public class TaskTracer {
}
