/*
 * Builds the app's notifications on one channel and makes tapping them open the app. A single
 * lazily made instance holds the system NotificationManager, and its constructor creates the
 * ".tracking" channel. buildNotification only assembles a Notification and leaves posting to the
 * caller.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welriria.FALLSCREEK.R;

import app.core.ResortApp;

/** The app's own notifications: the ".tracking" channel, and notifications that open the app when tapped. */
public final class NotificationHelper {
    private static NotificationHelper instance;

    public final NotificationManager manager;

    public static NotificationHelper getInstance() {
        if (instance == null)
            instance = new NotificationHelper();
        return instance;
    }

    private NotificationHelper() {
        Context context = ResortApp.appContext;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 (O); on older systems the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(".tracking", "Tracking", NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** A notification of the tracking channel; the caller posts it under id (ticker: the text read out). */
    public Notification buildNotification(int id, String ticker, String title, String text) {
        Context context = ResortApp.appContext;
        // This is null when the package has no launcher activity, and then the notification gets
        // no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ".tracking")
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(text).setTicker(ticker)
                .setOnlyAlertOnce(true);
        // The notification id doubles as the PendingIntent request code, so each id gets its own
        // PendingIntent. FLAG_IMMUTABLE is required from API 31.
        if (launch != null)
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        return builder.build();
    }
}
