package com.google.firebase.messaging;

import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.ViewTapListener;
import com.welriria.cells.DispatchingReceiver;

import app.core.ResortApp;
import app.main.MainActivity;
import model.Dictionary;

/**
 * The in-app message of a silent push (dataType -2: "title", "message", "url"). It is shown at once
 * while the app is in the foreground, otherwise when the app returns to it. A tap opens the url, if
 * any, and closes the message.
 */
public final class x_2 {
    public static x_2 g;
    public final int kind;
    /** The message waiting or showing. */
    public Dictionary b;
    public PopupWindow d;

    public x_2(int kind) {
        this.kind = kind;
        ResortApp.broadcaster.registerReceiver(new DispatchingReceiver(this, 4), new IntentFilter(".appToForeground"));
    }

    public void q(Dictionary message) {
        b = message;
        if (ResortApp.appForeground)
            g();
    }

    public void g() {
        MainActivity activity = ResortApp.hostActivity;
        if (b == null || activity == null || (d != null && d.isShowing()))
            return;
        View view = activity.getLayoutInflater().inflate(R.layout.popup_message, null);
        ((TextView) view.findViewById(R.id.title)).setText(b.getString("title"));
        ((TextView) view.findViewById(R.id.message)).setText(b.getString("message"));
        view.setOnClickListener(new ViewTapListener(this, b.getString("url"), 1));
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setElevation(16f * ResortApp.density);
        popup.setOnDismissListener(() -> b = null);
        d = popup;
        View anchor = activity.getWindow().getDecorView();
        // Posted, so that a message arriving with the return to the foreground waits for the window.
        anchor.post(() -> popup.showAtLocation(anchor, Gravity.CENTER, 0, 0));
    }
}
