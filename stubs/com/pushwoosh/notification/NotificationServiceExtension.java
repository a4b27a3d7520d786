// Stand-in for the Pushwoosh SDK's NotificationServiceExtension: hands each push to the app; a push the app leaves
// unhandled becomes a notification whose tap calls startActivityForPushMessage (or opens its link).
package com.pushwoosh.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.pushwoosh.Pushwoosh;

public class NotificationServiceExtension {
    static final String CHANNEL = "pw_push_notifications_summary_id";
    private BroadcastReceiver openReceiver;
    private int lastId;

    public final void handleMessage(Bundle data) {
        PushMessage message = new PushMessage(data);
        if (onMessageReceived(message) || message.isSilent()) return;
        Context context = getApplicationContext();
        String open = context.getPackageName() + ".pushwoosh.OPEN";
        synchronized (this) {
            if (openReceiver == null) {
                openReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        PushMessage m = new PushMessage(intent.getExtras());
                        if (preHandleNotificationsWithUrl() && m.getLink() != null && !m.getLink().isEmpty())
                            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m.getLink())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        else startActivityForPushMessage(m);
                    }
                };
                if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(openReceiver, new IntentFilter(open), Context.RECEIVER_NOT_EXPORTED);
                else context.registerReceiver(openReceiver, new IntentFilter(open));
            }
            lastId = PushwooshNotificationSettings.multiNotificationMode ? lastId + 1 : 1;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push notifications", NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent tap = PendingIntent.getBroadcast(context, lastId, new Intent(open).setPackage(context.getPackageName()).putExtras(data),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String header = message.getHeader();
        // The notification here gets only an icon, title, text, auto-cancel and the tap action,
        // whereas the SDK's own notification also applies further fields from the payload, such as
        // a sound.
        manager.notify(lastId, new Notification.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(header != null && !header.isEmpty() ? header : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getMessage())
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }

    /** Returns true when the app handled the push itself; then no notification is shown. */
    protected boolean onMessageReceived(PushMessage message) {
        return false;
    }

    protected boolean preHandleNotificationsWithUrl() {
        return true;
    }

    protected void startActivityForPushMessage(PushMessage message) {
        Context context = getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) context.startActivity(launch.putExtras(message.toBundle()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    protected final boolean isAppOnForeground() {
        Context context = getApplicationContext();
        ActivityManager am = context.getSystemService(ActivityManager.class);
        if (am.getRunningAppProcesses() != null)
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses())
                if (context.getPackageName().equals(p.processName))
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return false;
    }

    protected final Context getApplicationContext() {
        return Pushwoosh.getInstance().getApplicationContext();
    }
}
