/*
 * Drives the push feature end to end under Robolectric. After start() registers with the push
 * service, the test opens the notifications page through MainActivity.handleAction and checks the
 * day-grouped history and the topic switches. It then delivers a push twice through
 * Pushwoosh.deliver. The first time the activity is open, and the push must appear as a dialog.
 * The second time the activity is destroyed and the process is marked cached, so the tap on the
 * posted notification must rebuild TabViewController and show the push there. StartApp.settle
 * follows each step so that work posted to the main looper runs before the asserts.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import androidx.appcompat.widget.SwitchCompat;

import com.pushwoosh.Pushwoosh;

import com.welriria.activity.TabViewController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.AppTest;
import start.StartApp;

@Config(qualifiers = "h3000dp") // a tall screen: every row of the lists is laid out
public class PushwooshManagerTest extends AppTest {
    /**
     * Collects the texts of the most recently shown dialog through StartApp.texts; it expects that
     * some dialog has already been shown.
     */
    private String dialogText() {
        StringBuilder s = new StringBuilder();
        StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s);
        return s.toString();
    }

    /**
     * Searches depth-first, children in order, for the first TextView whose text equals the string
     * exactly (contentEquals, not a substring match), and returns null when nothing matches; the
     * topic row's switch is reached through the label it finds.
     */
    static TextView find(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void notificationsPageShowsHistoryTopicsAndIncomingPushes() throws Exception {
        start();
        // J35: registered at start, topics from the resort's tags switched on
        com.welriria.apis.Screen.until(() -> PushwooshManager.getInstance().topics.items.size() > 0); // the resort's topics, from the server
        assertTrue(Pushwoosh.getInstance().getPushToken() != null);
        // the Notifications page, as a home cell or "More" row naming it opens it
        model.Dictionary row = new model.Dictionary();
        // Dictionary.put takes the value first and the key second, so this row names
        // PushViewController under "action", the same shape a home cell or "More" row hands to
        // handleAction.
        row.put("PushViewController", "action");
        ((app.main.MainActivity) activity).handleAction(row);
        com.welriria.apis.Screen.until(() -> screen().contains("12 cm of fresh snow on the summit overnight!")); // the push service's history
        // J36: message history from the push service, grouped by day
        String shown = screen();
        assertTrue(shown, shown.contains("12 cm of fresh snow on the summit overnight!") && shown.contains("Torchlight parade this Saturday at 6:30 pm."));
        open("Subscribed Topics");
        shown = screen();
        assertTrue(shown, shown.contains("Lift Status"));
        // The switch is looked up in the label's parent, so the lookup relies on the topic label
        // and its R.id.switchButton sharing one parent view.
        SwitchCompat toggle = ((android.view.View) find(activity.getWindow().getDecorView(), "Lift Status").getParent()).findViewById(R.id.switchButton);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        StartApp.settle();
        // getTags answers through a callback, so the assert runs inside it and the following
        // settle lets it fire; the default of -1 tells a missing "_lifts" tag apart from one
        // switched off to 0.
        Pushwoosh.getInstance().getTags(r -> assertEquals(0, r.getData().getInt("_lifts", -1)));
        StartApp.settle();
        // J37: a push arriving while the app is open becomes an alert
        Bundle push = new Bundle();
        push.putString("header", "Lift News");
        push.putString("title", "Summit chair opens at 9");
        Pushwoosh.getInstance().deliver(push);
        StartApp.settle();
        assertTrue(dialogText(), dialogText().contains("Summit chair opens at 9") && dialogText().contains("Lift News"));
        // a push while the app is in the background and Android has destroyed its activity: the tap starts the app
        org.robolectric.android.controller.ActivityController<?> running = org.robolectric.util.ReflectionHelpers.getField(shadowOf(activity), "controller");
        running.pause().stop().destroy();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), android.os.Process.myPid(), null);
        // The only listed process is reported as IMPORTANCE_CACHED, so code that asks
        // ActivityManager sees the app in the background and the next push goes to a system
        // notification rather than a dialog.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(java.util.List.of(process));
        push.putString("title", "Night skiing tonight");
        // The "l" entry attaches a link to the push, and the dialog shown after restart is
        // expected to offer "More…" for it.
        push.putString("l", "https://feeds.skiapp.example/news.html");
        Pushwoosh.getInstance().deliver(push);
        StartApp.settle();
        NotificationManager notes = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Sending the first notification's content intent acts as the user's tap; the activity
        // intent it starts then builds a fresh TabViewController, which must show the delivered
        // push.
        shadowOf(notes).getAllNotifications().get(0).contentIntent.send();
        StartApp.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(TabViewController.class, started).setup().get();
        StartApp.settle();
        assertTrue(dialogText(), dialogText().contains("Night skiing tonight") && dialogText().contains("Lift News") && dialogText().contains("More…"));
    }
}
