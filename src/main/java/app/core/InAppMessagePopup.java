package app.core;

import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.ViewTapListener;
import com.welriria.cells.DispatchingReceiver;

import app.main.MainActivity;
import model.Dictionary;

/**
 * The in-app message of a silent push (dataType -2: "title", "message", "url"). It is shown at once
 * while the app is in the foreground, otherwise when the app returns to it. A tap opens the url, if
 * any, and closes the message.
 */
public final class InAppMessagePopup {
    public static InAppMessagePopup instance;
    public final int kind;
    /** The message waiting or showing. */
    public Dictionary current;
    public PopupWindow popupWindow;

    public InAppMessagePopup(int kind) {
        this.kind = kind;
        ResortApp.broadcaster.registerReceiver(new DispatchingReceiver(this, 4), new IntentFilter(".appToForeground"));
    }

    public void present(Dictionary message) {
        current = message;
        if (ResortApp.appForeground)
            show();
    }

    public void show() {
        MainActivity activity = ResortApp.hostActivity;
        if (current == null || activity == null || (popupWindow != null && popupWindow.isShowing()))
            return;
        View view = activity.getLayoutInflater().inflate(R.layout.popup_message, null);
        ((TextView) view.findViewById(R.id.title)).setText(current.getString("title"));
        ((TextView) view.findViewById(R.id.message)).setText(current.getString("message"));
        view.setOnClickListener(new ViewTapListener(this, current.getString("url"), 1));
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setElevation(16f * ResortApp.density);
        popup.setOnDismissListener(() -> current = null);
        popupWindow = popup;
        View anchor = activity.getWindow().getDecorView();
        // Posted, so that a message arriving with the return to the foreground waits for the window.
        anchor.post(() -> popup.showAtLocation(anchor, Gravity.CENTER, 0, 0));
    }
}
