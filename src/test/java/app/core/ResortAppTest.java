/*
 * Checks what app start leaves behind: an auth token whose stored date lies in the future, the
 * fetched configuration and a push token. ensureAuthenticated is then called once with a current
 * token and once with a backdated one, and its completions are collected in a list. Finally a
 * receiver on ResortApp.broadcaster records the background, foreground and network broadcasts
 * caused by lifecycle changes and network callbacks.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import start.AppTest;
import start.StartApp;

public class ResortAppTest extends AppTest {
    @Test
    public void startAuthenticatesFetchesTheConfigurationAndTellsOfForegroundBackgroundAndNetworkReturn() throws Exception {
        start();
        awaitNetwork();
        String token = KeyHelper.getString("RT-AppAuthToken");
        assertNotNull(token);
        assertTrue(DateUtils.parseIsoDate(KeyHelper.getString("RT-AppAuthTokenDate")).after(new Date()));
        assertTrue(ResortApp.configDictionary.getBoolean("verifiesEmailAddress"));
        assertNotNull("registered for push", PushwooshManager.getInstance().pushwoosh.getPushToken());

        List<Object> done = new ArrayList<>();
        // With a current token the completion has already run, with a null error, when the assert
        // checks the list.
        ResortApp.ensureAuthenticated(false, (result, error) -> done.add(error));
        assertEquals("a valid token is used as it is", Arrays.asList((Object) null), done);
        KeyHelper.putString("RT-AppAuthTokenDate", "2000-01-01T00:00:00Z");
        // Backdating the token date forces a renewal over the network; the loop waits up to 200 ×
        // 50 ms = 10 s for the second completion, idling the main looper on each pass.
        ResortApp.ensureAuthenticated(false, (result, error) -> done.add(error));
        for (int i = 0; i < 200 && done.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(null, null), done);
        assertNotEquals("an expired token is renewed", token, KeyHelper.getString("RT-AppAuthToken"));

        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter(".appToBackground");
        filter.addAction(".appToForeground");
        filter.addAction(".networkOn");
        ResortApp.broadcaster.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        ActivityController<?> running = ReflectionHelpers.getField(shadowOf(activity), "controller");
        // Pausing and stopping, then starting and resuming the activity, must produce exactly one
        // .appToBackground followed by one .appToForeground.
        running.pause().stop();
        StartApp.settle();
        running.start().resume();
        StartApp.settle();
        Network network = ShadowNetwork.newInstance(7);
        // Each registered callback gets a loss and then two availabilities, yet only one
        // .networkOn is expected: a repeated availability with no loss in between sends nothing
        // more, and the loss sends none of the three filtered actions.
        for (NetworkCallback callback : shadowOf(ResortApp.connectivityManager).getNetworkCallbacks()) {
            callback.onLost(network);
            callback.onAvailable(network);
            callback.onAvailable(network);
        }
        assertEquals(Arrays.asList(".appToBackground", ".appToForeground", ".networkOn"), heard);
    }
}
