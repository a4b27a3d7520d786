package app.core;

import com.pushwoosh.tags.TagsBundle;

import model.Dictionary;

/**
 * Work posted to a handler, picked by kind. Kind 1: the push-topic switches are sent as tags (the
 * in-resort topic is a setting). Kind 3: the network is back. Kind 8: the location service's
 * 10-second tick (the day's track, the shared location).
 */
public final class PostedTask implements Runnable {
    public final int kind;

    public PostedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                PushwooshManager manager = PushwooshManager.getInstance();
                TagsBundle.Builder tags = new TagsBundle.Builder();
                for (Object item : manager.topics.items) {
                    Dictionary topic = (Dictionary) item;
                    String name = topic.getString("pw_notification_tag_name");
                    if ("basedistance".equals(name))
                        KeyHelper.setBoolean("RT-InResortPushAllowed", topic.getBoolean("enabled"));
                    else
                        tags.putInt(name, topic.getBoolean("enabled") ? 1 : 0);
                }
                manager.pushwoosh.setTags(tags.build(), new PushResultCallback(manager, 0));
                // The in-resort setting changes the base distance sent to the push service.
                manager.pushBaseDistance();
                break;
            }
            case 3:
                ResortApp.broadcastAction(".networkOn");
                break;
            case 8:
                AppState.getInstance().tick();
                break;
        }
    }
}
