package app.core;

import android.content.DialogInterface;

/** A button of a tracking alert: sends its tag (an action such as com.welriria.action.resumeLogging) as a local broadcast. */
public final class AlertButtonListener implements DialogInterface.OnClickListener {
    public final String tag;
    public final int kind;

    public AlertButtonListener(String tag, int kind) {
        this.tag = tag;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (tag != null)
            ResortApp.broadcastAction(tag);
    }
}
