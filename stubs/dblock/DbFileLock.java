// Stand-in for AndroidX Room's ProcessLock, as the unreached TaskHandler code names it: declaration only.
package dblock;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.core.TaskHandler;

public class DbFileLock {
    public final Lock lock = new ReentrantLock();
    public final TaskHandler owner;

    public DbFileLock(String name, boolean processLock) {
        owner = processLock ? new TaskHandler(name) : null;
    }
}
