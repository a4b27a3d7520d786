/*
 * Lazily created singleton that sets up the Pushwoosh client from resort settings and keeps the
 * device's notification tags in step. pushTags sends the topic list once per instance.
 * pushBaseDistance sends basedistance whenever the fetched value differs from what getBaseDistance
 * derives from the geofence state. Both report through PushResultCallback kind 0. The constructor
 * reads saved topics and registers a receiver for foreground, network and token broadcasts. The
 * static helpers show incoming push alerts and check the summary channel, and postJson sends a
 * JSON POST through the shared network cache.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.PushwooshNotificationSettings;
import com.pushwoosh.tags.Tags;
import com.pushwoosh.tags.TagsBundle;
import com.welriria.FALLSCREEK.R;
import com.welriria.cells.DispatchingReceiver;
import com.welriria.apis.DialogButtonListener;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import model.ListModel;
import model.Dictionary;

import app.main.MainActivity;

import notifications.NotificationHelper;

import network.PushHistoryCallback;

public final class PushwooshManager {

    /**
     * Assigned only by getInstance, which builds the manager on its first call.
     */
    public static PushwooshManager instance;
    /**
     * Overwritten by every showAlert call with the payload's l value, which is an empty string
     * when the key is absent.
     */
    public static String lastLink;
    public ListModel tagConfig;
    public final String tagsPath;
    public final String remoteKey;
    public final SimpleDateFormat dateFormat;

    public final Pushwoosh pushwoosh;
    public static final String PUSH_HISTORY_ACTION = ResortApp.packageName + ".pushHistoryReceived";
    public TagsBundle tags;
    /**
     * Starts at the epoch, so any real update time is later than it.
     */
    public Date lastTagsUpdate = new Date(0);
    /**
     * Once true, pushTags does nothing for the rest of this instance's life.
     */
    public boolean tagsSent;
    public ListModel topics;

    public PushwooshManager() {
        // The receiver is created first but registered only at the end of the constructor, after
        // every field has been assigned.
        DispatchingReceiver receiver = new DispatchingReceiver(this, 14);

        pushwoosh = Pushwoosh.getInstance();
        Dictionary push = (Dictionary) ResortApp.resortManager.settings.get("pushCode");
        // Settings must hold a pushCode dictionary, or push is null and this call throws.
        pushwoosh.setAppId(push.getString("productionCode"));
        pushwoosh.setSenderId(ResortApp.resources.getString(R.string.google_projectNumber));
        PushwooshNotificationSettings.setMultiNotificationMode(true);
        // Times are formatted as two-digit year, month, day, then 24-hour time, all in UTC.
        dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        (tagConfig = new ListModel()).add(new ListModel());
        String tagsUrl = ResortApp.apiBaseUrl;
        tagsUrl += "resorts/" + ResortApp.resortManager.getResortId() + "/resort_notification_tags";
        tagsPath = tagsUrl;
        remoteKey = "REMOTE_KEY_PLACEHOLDER";
        // When no topics were saved an empty list is used, so pushTags still sends its version
        // tag.
        topics = (ListModel) KeyHelper.getObject("RT-PushTopics");
        if (topics == null) {
            topics = new ListModel(0);
        }
        // The device hardware id is saved again each time a manager is built.
        KeyHelper.putString("RT-PushDeviceID", pushwoosh.getHwid());
        IntentFilter filter = new IntentFilter(".appToForeground");
        filter.addAction(".networkOn");
        filter.addAction(".appTokenRenewed");
        ResortApp.broadcaster.registerReceiver(receiver, filter);
    }

    /**
     * Returns 20000 only when in-resort pushes are allowed and pendingState is 1, meaning inside
     * the push radius. For example, allowed with pendingState 2 gives 100000, and not allowed
     * always gives 100000.
     */
    public static int getBaseDistance() {
        if (KeyHelper.getBoolean("RT-InResortPushAllowed")) {
            GeofenceManager.getInstance();
            int regionState = GeofenceManager.pendingState;
            if (regionState == 1)
                return 20000;
        }
        return 100000;
    }

    public static PushwooshManager getInstance() {
        if (instance == null)
            instance = new PushwooshManager();
        return instance;
    }

    public static void showAlert(JSONObject payload) {
        try {
            lastLink = payload.optString("l");
            String header = payload.optString("header");
            // A missing or empty header falls back to a line naming the resort.
            if (header.isEmpty())
                header = "From " + ResortApp.resortManager.getResortName();
            MainActivity host = ResortApp.hostActivity;
            // Without a host activity no dialog is shown, but lastLink has already been updated.
            if (host != null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(host, R.style.DialogTheme);
                dialogBuilder.setTitle(header)
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(payload.optString("title"))
                        .setPositiveButton("OK", new DialogButtonListener(27));
                // A neutral button is added only when there is a link: links starting with the
                // checked scheme prefix get Share, and all others get More….
                if (!lastLink.isEmpty())
                    if (lastLink.startsWith("x-skimonkey"))
                        dialogBuilder.setNeutralButton("Share", new DialogButtonListener(28));
                    else
                        dialogBuilder.setNeutralButton("More…", new DialogButtonListener(29));
                ResortApp.hostActivity.showDialog(dialogBuilder.create(), "PushWooshAlert", false, false);
            }
        } catch (Exception ex) {
            // Any failure while building or showing the dialog is printed and then swallowed.
            ex.printStackTrace();
        }
    }

    /**
     * Returns false when the app's notifications are off. Otherwise it returns true unless the
     * summary channel exists with IMPORTANCE_NONE, so a channel not yet created counts as enabled.
     */
    public static boolean isSummaryChannelEnabled() {
        if (NotificationHelper.getInstance().manager.areNotificationsEnabled()) {
            NotificationChannel summaryChannel =
                    NotificationHelper.getInstance().manager.getNotificationChannel("pw_push_notifications_summary_id");
            return summaryChannel == null ||
                    summaryChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return false;
    }

    public final void postJson(Dictionary post, String url) {
        String json = GeoUtils.toJson(post);
        // The dictionary is sent as a UTF-8 JSON POST, and the reply goes to a
        // PushHistoryCallback, given the url, that is queued on the shared network cache.
        MediaType type = MediaType.get("application/json; charset=UTF-8");
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        RequestBody body = RequestBody.create(json, type);
        builder.method("POST", body);
        Request request = builder.build();
        PushHistoryCallback reporter = new PushHistoryCallback(this, url, 29, false);
        ResortApp.networkCache.enqueue(request, reporter);
    }

    // Pushwoosh tags

    public final void pushBaseDistance() {
        // A missing tag reads as 0, and getBaseDistance never returns 0, so the first call with
        // tags loaded always sends basedistance. After that it is sent only on change.
        if (tags != null) {
            int distance = 0;
            distance = tags.getInt("basedistance", distance);
            int base = getBaseDistance();
            if (distance != base) {
                TagsBundle distanceTag = Tags.intTag("basedistance", base);
                // tags is not updated here, so until it is fetched again, every call with a
                // differing base sends the tag again.
                if (pushwoosh != null)
                    pushwoosh.setTags(distanceTag, new PushResultCallback(this, 0));
            }
        }
    }

    public final void pushTags() {
        if (tags != null && topics != null && !tagsSent) {
            TagsBundle.Builder tagBuilder = new TagsBundle.Builder();
            final String tagName = "tagsetVersion";
            // Each topic must be a Dictionary holding a pw_notification_tag_name string for the
            // cast and lookup to work.
            for (Object o : topics.items) {
                Dictionary tag = (Dictionary) o;
                String topicName = tag.getString("pw_notification_tag_name");
                // During summer the _conditions topic dictionary is changed in place, which alters
                // the in-memory topic list itself.
                if (topicName.equals("_conditions") && ResortApp.resortManager.summerActive)
                    tag.put("Weather", "display_name");
                // basedistance is always rewritten with the current base distance. Other topics
                // are set to 1 only when missing, which reads as -1.
                if ("basedistance".equals(topicName)) {
                    tagBuilder.putInt(topicName, getBaseDistance());
                } else if (tags.getInt(topicName, -1) < 0) {
                    tagBuilder.putInt(topicName, 1);
                }
            }
            // tagsetVersion is sent as 0 only when the device has no such tag yet.
            if (tags.getInt(tagName, -1) < 0)
                tagBuilder.putInt(tagName, 0);
            TagsBundle bundle = tagBuilder.build();
            if (pushwoosh != null)
                pushwoosh.setTags(bundle, new PushResultCallback(this, 0));
            // tagsSent is set once the request is issued, not on success, and even when pushwoosh
            // is null, so this method never sends again for this instance.
            tagsSent = true;
        }
    }

}
