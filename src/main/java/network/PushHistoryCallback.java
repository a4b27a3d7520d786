package network;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import app.core.GeoUtils;
import app.core.PushwooshManager;
import app.core.ResortApp;
import model.Dictionary;
import model.FlagValue;
import model.ListModel;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Kind 29: the answer of the push service's message history. The messages, newest first, become
 * PushwooshManager.tagConfig, one list per day, each message with date, title and url; the notifications
 * page is told (noteIndex -1, or 0 when the history could not be had).
 */
public final class PushHistoryCallback implements Callback {
    public final PushwooshManager manager;
    public final String url;
    public final int kind;
    public final boolean flag;

    public PushHistoryCallback(PushwooshManager manager, String url, int kind, boolean flag) {
        this.manager = manager;
        this.url = url;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ResortApp.mainHandler.post(() -> finish(null));
    }

    @Override
    public void onResponse(Call call, Response response) {
        ListModel days = null;
        try (ResponseBody body = response.body()) {
            Dictionary answer = (Dictionary) GeoUtils.parseJson(body.string());
            if (response.isSuccessful() && answer != null && answer.getInt("status_code") == 200)
                days = byDay(answer.getObject("response").getArray("rows"));
        } catch (Exception e) {
            days = null;
        }
        ListModel result = days;
        ResortApp.mainHandler.post(() -> finish(result));
    }

    private ListModel byDay(ListModel rows) throws ParseException {
        ListModel days = new ListModel();
        ListModel day = null;
        Date last = null;
        for (Object item : rows.items) {
            Dictionary row = (Dictionary) item;
            Date date;
            synchronized (manager.dateFormat) {
                date = manager.dateFormat.parse(row.getString("send_date"));
            }
            FlagValue content = row.get("content");
            // The content is the message's text, or its texts by language.
            if (content instanceof Dictionary) {
                Dictionary texts = (Dictionary) content;
                content = texts.has("en") ? texts.get("en") : texts.get(texts.keys()[0]);
            }
            Dictionary message = new Dictionary();
            message.put(date, "date");
            message.put(content != null ? content.toString() : row.getString("title"), "title");
            message.put(row.getString("link"), "url");
            if (last == null || !GeoUtils.isSameDay(last, date)) {
                days.add(day = new ListModel());
                last = date;
            }
            day.add(message);
        }
        // With no messages the page still has its one (empty) section.
        if (days.items.isEmpty())
            days.add(new ListModel());
        return days;
    }

    private void finish(ListModel days) {
        if (days != null) {
            manager.tagConfig = days;
            manager.lastTagsUpdate = new Date();
        }
        ResortApp.toggleSpinner(null);
        ResortApp.broadcastIntent(PushwooshManager.PUSH_HISTORY_ACTION, days != null ? -1 : 0, null);
    }
}
