// Stand-in for a main-thread result report of the unreached TaskHandler kind, as the unreached TaskHandler code names it: declaration only.
package app.core;

public final class QueryResultTask implements Runnable {
    public QueryResultTask(Object owner, String query, Object json, Object data, Object response, int kind) {
    }

    @Override
    public void run() {
    }
}
