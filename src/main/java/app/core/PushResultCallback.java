/*
 * Handles Pushwoosh results, and kind selects the follow-up. Kind 0 schedules a TagsRefreshTask
 * after a successful tag set, and kind 1 fetches tags after success. Any other value stores the
 * fetched tags and pushes topics. The kinds chain: a kind 1 success requests tags with kind 2, and
 * the tag sets that PushwooshManager issues report back with kind 0. Failures are logged, shown as
 * a toast, or dropped, depending on kind.
 */
package app.core;

import android.util.Log;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.tags.TagsBundle;

import tasks.TagsRefreshTask;

public final class PushResultCallback implements Callback {

    public final int kind;
    public final PushwooshManager manager;

    public PushResultCallback(PushwooshManager mgr, int kind) {
        this.kind = kind;
        this.manager = mgr;
    }

    @Override
    public final void process(Result result) {
        switch (kind) {
            case 0: {
                if (result.isSuccess()) {
                    // The refresh task is posted on the main handler to run 2000 ms later.
                    ResortApp.mainHandler.postDelayed(new TagsRefreshTask(manager, 24), 2000L);
                } else {
                    Throwable ex = result.getException();
                    if (ex != null)
                        Log.e("RTPushwooshManager", String.valueOf(ex.getMessage()));
                }
                break;
            }
            case 1: {
                if (result.isSuccess()) {
                    Pushwoosh pushwoosh = manager.pushwoosh;
                    if (pushwoosh != null)
                        pushwoosh.getTags(new PushResultCallback(manager, 2));
                } else {
                    Throwable ex = result.getException();
                    if (ex != null) {
                        ex.getMessage();
                        // A failed kind 1 result shows a toast only when it carries an exception.
                        ResortApp.showToast(0, "Unable to register for push notifications");
                    }
                }
                break;
            }
            default: {
                if (result.isSuccess()) {
                    if (result.getData() != null) {
                        // first is read before tags is replaced, so basedistance is pushed only
                        // after the first successful fetch, while pushTags limits itself through
                        // tagsSent.
                        boolean first = (manager.tags == null);
                        manager.tags = (TagsBundle) result.getData();
                        manager.pushTags();
                        if (first)
                            manager.pushBaseDistance();
                    }
                } else {
                    Throwable ex = result.getException();
                    if (ex != null) {
                        ex.getMessage();
                    }
                }
                break;
            }
        }
    }
}
