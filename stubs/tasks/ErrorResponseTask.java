// Stand-in for a main-thread error report of the unreached TaskHandler kind, as the unreached TaskHandler code names it: declaration only.
package tasks;

public final class ErrorResponseTask implements Runnable {
    public ErrorResponseTask(Object owner, Object json, Object response, int kind, boolean flag) {
    }

    @Override
    public void run() {
    }
}
