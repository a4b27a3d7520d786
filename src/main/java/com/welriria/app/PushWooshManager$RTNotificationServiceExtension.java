/*
 * Takes over Pushwoosh message handling. In the foreground every message is accepted; in the
 * background only silent ones are, and the rest are left to the library by returning false.
 * Accepted messages go through managePush on the main thread. Silent messages carry a dataType
 * that either reloads the app configuration or presents an in-app popup, while visible ones become
 * an alert built from the JSON payload. A tapped notification first starts the activity through
 * the library and then runs the same handling.
 */
package com.welriria.app;

import android.os.Handler;

import model.Dictionary;

import app.core.InAppMessagePopup;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import org.json.JSONObject;

import app.core.ResortApp;
import app.core.GeoUtils;
import app.core.PushwooshManager;

public class PushWooshManager$RTNotificationServiceExtension extends NotificationServiceExtension {

    @Override
    public boolean onMessageReceived(final PushMessage message) {
        if (!isAppOnForeground()
                && !message.isSilent()
                ) {
            return false;
        }

        final Handler handler = new Handler(getApplicationContext().getMainLooper());
        // Posting to the main looper lets managePush touch UI such as the popup; true is returned
        // before that work has run.
        handler.post(() -> managePush(message));
        return true;
    }

    @Override
    public boolean preHandleNotificationsWithUrl() {
        return false;
    }

    private void managePush (PushMessage message) {
        try {
            JSONObject payload = message.toJson();
            if (message.isSilent()) {
                Dictionary customData = (Dictionary) GeoUtils.parseJson(message.getCustomData());
                int dataType = customData.getInt("dataType");
                // Only dataType -1 and -2 are acted on; any other value is ignored.
                switch (dataType) {
                    case -1:
                        ResortApp.loadConfiguration(GeoUtils.toJson(customData.getObject("configuration")));
                        break;

                    case -2:
                        // The link in payload field "l" is kept in lastLink and, when non-empty,
                        // copied into the popup data under "url"; put takes the value first and
                        // the key second, as elsewhere in these files.
                        PushwooshManager.lastLink = payload.optString("l");
                        if (!PushwooshManager.lastLink.isEmpty())
                            customData.put(PushwooshManager.lastLink,"url");
                        if (InAppMessagePopup.instance == null)
                            InAppMessagePopup.instance = new InAppMessagePopup(17);
                        InAppMessagePopup.instance.present(customData);
                        break;
                }
            }
            else {
                PushwooshManager.showAlert(payload);
            }
        } catch (Exception e) {
            // Any exception while parsing or presenting is printed, and the message is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForPushMessage(PushMessage message) {
        // The tapped notification brings the app forward, where the message is shown.
        super.startActivityForPushMessage(message);
        managePush(message);
    }
}
