package tasks;

import app.core.PushResultCallback;
import app.core.PushwooshManager;

/** Kind 24: after tags were set, the tags are read back, so the manager holds what the push service has. */
public final class TagsRefreshTask implements Runnable {
    public final PushwooshManager manager;
    public final int kind;

    public TagsRefreshTask(PushwooshManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (manager.pushwoosh != null)
            manager.pushwoosh.getTags(new PushResultCallback(manager, 2));
    }
}
