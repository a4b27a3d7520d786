/*
 * Response handler whose kind decides how owner and params are cast. Kind 0 pairs a CamsManager
 * with a camera Dictionary. Kind 1 pairs a NetworkCache with its load-entry map holding url and
 * delegates, and always ends through NetworkCache.finishLoad. Other kinds pair a
 * LeaderboardManager with an AuthCallback. For those kinds activeCall is cleared in every outcome
 * before the callback answers.
 */
package app.core;

import android.util.Log;

import model.Dictionary;
import network.ResponseCallback;
import callbacks.AuthCallback;
import callbacks.Delegate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

// kind 0 reads a camera stream URL, kind 1 delivers a loaded feed, other kinds handle the user login.
public final class FeedResponseCallback extends ResponseCallback {
    public final int kind;
    public final Object owner;
    public final Object params;

    public FeedResponseCallback(Object owner, Object params, int kind) {
        super(16);
        this.kind = kind;
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void onHttpError(int status) {
        switch (kind) {
            // Kind 0 ignores HTTP errors, so the camera keeps any videoURL it already had.
            case 0:
                break;
            case 1: {
                HashMap entry = (HashMap) params;
                // A 401 from the feed API host makes ResortApp authenticate again with true before
                // the load is closed as failed. Other statuses only log and fail.
                if (status == 401 && ((String) entry.get("url")).contains("api.feedhost.example")) {
                    ResortApp.ensureAuthenticated(true, null);
                }
                Log.e("FeedLoader", String.format("HTTP error: status %d", Integer.valueOf(status)));
                NetworkCache.finishLoad((NetworkCache) owner, entry, false);
                break;
            }
            // The caller receives a fixed authorization error built by GeoUtils.makeError instead
            // of the status code.
            default:
                ((LeaderboardManager) this.owner).activeCall = null;
                ((AuthCallback) this.params).onResult(null, GeoUtils.makeError("Authentication error", "Unable to authorize the user"));
                return;
        }
    }

    private final void logStatus(int status) {}

    @Override
    public final void onException(Exception e) {
        switch (kind) {
            case 0:
                break;
            case 1:
                NetworkCache.finishLoad((NetworkCache) owner, (HashMap) params, false);
                break;
            default:
                ((LeaderboardManager) this.owner).activeCall = null;
                ((AuthCallback) this.params).onResult(null, e);
                return;
        }
    }

    @Override
    public final void onBody(Object body) {
        switch (kind) {
            case 0: {
                Dictionary cam = (Dictionary) params;
                try {
                    CamsManager manager = (CamsManager) owner;
                    // A camera removed from camsList while the request ran is left untouched.
                    if (manager.camsList.items.indexOf(cam) >= 0) {
                        JSONObject root = new JSONObject((String) body);
                        JSONArray cameras = root.getJSONArray("cameras");
                        JSONObject camera = cameras.getJSONObject(0);
                        // Only the first element of cameras is used: its server and id are joined
                        // into an http relay path ending in playlist.m3u8. A missing key or an
                        // empty array throws, and the exception is printed.
                        cam.put("http://" + camera.getString("server") + "/camera/" + camera.getString("id") + "/relay/playlist.m3u8", "videoURL");
                        return;
                    }
                    return;
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 1: {
                HashMap entry = (HashMap) params;
                String text = (String) body;
                // Empty text skips storing and notifying, and the load is closed as failed.
                if (!text.isEmpty()) {
                    ArrayList delegates = (ArrayList) entry.get("delegates");
                    // Text starting with BEGIN: or detected as XML is kept as is. Any other text
                    // has each spacePattern match replaced by one space. Unless it holds a CDATA
                    // section, every ampersand followed by a space is also escaped to &amp; plus a
                    // space.
                    if (!text.startsWith("BEGIN:") && !GeoUtils.isXml(text)) {
                        Pattern pattern = NetworkCache.spacePattern;
                        if (pattern.matcher(text).find()) {
                            text = pattern.matcher(text).replaceAll(" ");
                        }
                        if (!text.contains("<![CDATA[")) {
                            text = text.replace("& ", "&amp; ");
                        }
                    }
                    entry.put("lastUpdate", new Date());
                    entry.put("data", text);
                    // The delegate count is read once before the loop. If one delegate throws, the
                    // exception is printed and the remaining delegates are still called.
                    int size = delegates.size();
                    int index = 0;
                    while (index < size) {
                        Delegate delegate = (Delegate) delegates.get(index);
                        index++;
                        try {
                            delegate.onDataLoaded(text, (String) entry.get("url"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                NetworkCache.finishLoad((NetworkCache) owner, entry, !text.isEmpty());
                return;
            }
            default: {
                LeaderboardManager manager = (LeaderboardManager) this.owner;
                manager.activeCall = null;
                // The response must carry token, expiration and user. The token and its expiration
                // text are saved through KeyHelper before the current user is set.
                Dictionary response = (Dictionary) GeoUtils.parseJson((String) body);
                KeyHelper.putString("RT-UserAuthToken", response.getString("token"));
                KeyHelper.putString("RT-UserAuthTokenDate", response.getString("expiration"));
                manager.setCurrentUser((Dictionary) response.getObject("user"));
                // Uploading the pending log and fetching groups happen only when
                // retryPendingCommand returns false.
                if (!manager.retryPendingCommand()) {
                    manager.uploadPendingLog();
                    manager.fetchUserGroups(null);
                }
                ((AuthCallback) this.params).onResult(null, null);
                return;
            }
        }
    }

    private final void logError(Exception e) {}
}
