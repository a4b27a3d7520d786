package com.welriria.app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriria.apis.InfoViewController;

import app.core.AppState;
import app.core.KeyHelper;
import app.core.ResortApp;

/** App-wide reactions to settings, notification-permission and tracking-alert broadcasts. */
public final class AppManager {
    private AppManager() {
    }

    public static final class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NotificationManager.ACTION_APP_BLOCK_STATE_CHANGED.equals(action)) {
                // 1 while the app may post notifications, 0 once the user blocks them
                KeyHelper.putInt(intent.getBooleanExtra(NotificationManager.EXTRA_BLOCKED_STATE, false) ? 0 : 1,
                        "RT-CurrentNotificationStatus");
            } else if (InfoViewController.NOTE_SETTINGSCHANGED.equals(action)) {
                ResortApp.analytics.setAnalyticsCollectionEnabled(KeyHelper.getBoolean("RT-AnalyticsAllowed"));
                // A season picked in the settings wins over the calendar, and everything is reloaded for it.
                if (KeyHelper.getBoolean("RT-ActiveSeason") != ResortApp.resortManager.summerActive) {
                    KeyHelper.setBoolean("RT-ManualSeasonChange", true);
                    ResortApp.resetAppState();
                }
            } else if ("com.welriria.action.stopLogging".equals(action)) {
                AppState.getInstance().setTrackingFlags(20);
            } else if ("com.welriria.action.startLogging".equals(action)
                    || "com.welriria.action.resumeLogging".equals(action)) {
                AppState.getInstance().setTrackingFlags(4);
            }
        }
    }
}
