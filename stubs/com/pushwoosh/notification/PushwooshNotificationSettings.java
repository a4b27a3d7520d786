// Stand-in for the Pushwoosh SDK's PushwooshNotificationSettings: whether each push gets its own notification.
package com.pushwoosh.notification;

public class PushwooshNotificationSettings {
    static boolean multiNotificationMode;

    public static void setMultiNotificationMode(boolean on) {
        multiNotificationMode = on;
    }
}
