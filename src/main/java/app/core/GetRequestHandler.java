/*
 * Handles the OkHttp answer to a leaderboard GET in two stages: the body is read and parsed as
 * JSON on the calling thread, then the rest is posted to ResortApp.mainHandler. There, a
 * successful status stores the result on the shared LeaderboardManager and broadcasts the matching
 * action, while any other status goes through LeaderboardManager.buildError. Transport and
 * body-read failures reach the callback through ErrorNotifier. The public fields are read only
 * when the answer arrives, so they must be set before the call completes.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import com.welriria.FALLSCREEK.R;

import java.io.IOException;
import java.util.Date;

import app.map.MapRect;
import geo.LatLng;
import geo.MapPosition;
import model.Dictionary;
import model.FlagValue;
import model.ListModel;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import callbacks.AuthCallback;

/**
 * The answer to a GET of LeaderboardManager.sendGetRequest, stored by what endPoint asked for: the
 * leaderboard, the memberships, a group's members, the members' shared locations, milestones and
 * campaigns, or a name check. The callback then gets the result.
 */
public final class GetRequestHandler implements Callback {
    public LeaderboardManager manager;
    public AuthCallback callback;
    /**
     * The text of the request path; succeeded picks its branch by matching it, and buildError
     * receives it.
     */
    public String endPoint;
    /**
     * Only passed on to buildError together with the endpoint and the "GET" method.
     */
    public int authMode;

    @Override
    public void onFailure(Call call, IOException e) {
        // Connection failures are also moved to the main thread, so the callback always runs
        // there.
        ResortApp.mainHandler.post(new ErrorNotifier(callback, e, 0));
    }

    @Override
    public void onResponse(Call call, Response response) {
        String text;
        // try-with-resources closes the body even when reading fails; a read failure reuses
        // onFailure, so the callback gets a single kind of error.
        try (ResponseBody body = response.body()) {
            text = body.string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        // An empty body yields null, and so does JSON whose top level is not an object (an array,
        // say), because result is only kept when it is a Dictionary.
        FlagValue parsed = text.isEmpty() ? null : GeoUtils.parseJson(text);
        Dictionary result = parsed instanceof Dictionary ? (Dictionary) parsed : null;
        // The status is read here, before posting, so the lambda only uses values already taken
        // from the response.
        int status = response.code();
        ResortApp.mainHandler.post(() -> {
            if (response.isSuccessful()) {
                succeeded(result);
                return;
            }
            // When buildError returns null, nothing is reported to the callback.
            Exception error = LeaderboardManager.buildError(manager, result, status, endPoint, null, "GET", authMode, false);
            if (error != null)
                new ErrorNotifier(callback, error, 0).run();
        });
    }

    private void succeeded(Dictionary result) {
        // Runs first for every successful answer, whatever branch follows.
        RequestHandler.clearReplayed(manager, endPoint);
        // The callback receives the whole parsed object, except for the name check, where it
        // receives the Boolean flag instead.
        Object answer = result;
        // The order of the tests matters: "user_groups/12/locations" contains "/user_groups/" but
        // ends with "/locations", so it is handled by the locations branch, which is tested
        // earlier.
        if (endPoint.startsWith("leaderboard?")) {
            manager.leaderboardSummary = result;
            manager.leaderboardUpdated = new Date();
            ResortApp.broadcastAction(LeaderboardManager.LEADER_SUMMARY_ACTION);
        } else if (endPoint.endsWith("/user_group_memberships")) {
            updateMemberships(result.getArray("user_group_memberships"));
        } else if (endPoint.endsWith("/locations")) {
            ListModel locations = result.getArray("locations");
            for (Object item : locations.items)
                placeOnMap((Dictionary) item);
            manager.followedLocations = locations;
            // Any pending refresh is cancelled before one may be reposted, so at most one stays
            // queued; without a map controller, the refresh stops.
            manager.mainHandler.removeCallbacks(manager.refreshTask);
            if (manager.mapController != null) {
                manager.mapController.updateFollowedUsers(locations);
                // The followed positions are fetched again each minute while the map follows them.
                manager.mainHandler.postDelayed(manager.refreshTask, 60000L);
            }
        } else if (endPoint.contains("/user_groups/")) {
            Dictionary group = result.getObject("user_group");
            // When the user holds no membership for this group, the member list is dropped, but
            // the broadcast still goes out.
            Dictionary membership = manager.findMembership(group.getInt("id"));
            if (membership != null)
                membership.put(group.getArray("user_group_memberships"), "leadGroupMembers");
            ResortApp.broadcastAction(LeaderboardManager.LEADER_GROUP_MEMBERS_UPDATED_ACTION);
        } else if (endPoint.contains("/leaderboard_milestones")) {
            manager.leaderboardMilestones = result.getArray("leaderboard_milestones");
            manager.lastMilestonesFetch = new Date();
            ResortApp.broadcastIntent(LeaderboardManager.LEADER_CAMPAIGNS_UPDATED_ACTION, 3, null);
        } else if (endPoint.contains("/leaderboard_campaigns")) {
            manager.leaderboardCampaigns = result.getArray("leaderboard_campaigns");
            manager.touchCampaignImages(manager.leaderboardCampaigns);
            ResortApp.broadcastIntent(LeaderboardManager.LEADER_CAMPAIGNS_UPDATED_ACTION, 0, null);
        } else if (endPoint.startsWith("users/check_display_name")) {
            answer = result.getBoolean("display_name_exists");
        }
        if (callback != null)
            callback.onResult(answer, null);
    }

    /**
     * The membership objects already known are kept and refreshed, so screens holding one stay current;
     * each group's members are then fetched, and invitations still open are offered to the user.
     */
    private void updateMemberships(ListModel received) {
        // Sized to the received list; this new list replaces the old one, so memberships missing
        // from the answer disappear.
        ListModel memberships = new ListModel(received.items.size());
        for (Object item : received.items) {
            Dictionary fresh = (Dictionary) item;
            Dictionary known = null;
            // A linear scan over the old list for each received item; if ids repeat, the last
            // match wins.
            for (Object old : manager.groupMemberships.items)
                if (((Dictionary) old).getString("id").equals(fresh.getString("id")))
                    known = (Dictionary) old;
            if (known != null) {
                // putAll overwrites only the keys the server sent, so keys added locally, such as
                // "leadGroupMembers" from a group answer, survive the refresh.
                known.map.putAll(fresh.map);
                fresh = known;
            }
            memberships.add(fresh);
        }
        manager.groupMemberships = memberships;
        manager.lastLeaderboardRefresh = new Date();
        // A group left or deleted elsewhere is no longer the leaderboard's group.
        if (manager.selectedGroupId != 0 && manager.findMembership(manager.selectedGroupId) == null) {
            manager.selectedGroupId = 0;
            manager.fetchLeaderboard();
        }
        ResortApp.broadcastAction(LeaderboardManager.LEADER_GROUPS_UPDATED_ACTION);
        for (Object item : memberships.items) {
            Dictionary membership = (Dictionary) item;
            // Every membership, pending or not, triggers fetchGroup.
            manager.fetchGroup(membership, null);
            if ("PENDING_USER_ACCEPTANCE".equals(membership.getString("status")) && ResortApp.hostActivity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ResortApp.hostActivity, R.style.DialogTheme);
                builder.setTitle("Group Invitation").setIcon(R.mipmap.ic_launcher)
                        .setMessage("You are invited to join the group \u201c" + membership.getString("group_name") + "\u201d.");
                builder.setPositiveButton("Join", new ActionDialogListener(manager, membership, 1));
                builder.setNegativeButton("Decline", new ActionDialogListener(manager, membership, 0));
                // The tag includes the membership id, so each pending group gets its own dialog
                // tag.
                ResortApp.hostActivity.showDialog(builder.create(), "GroupInvite" + membership.getString("id"), false, true);
            }
        }
    }

    /** A shared location gets its place on the resort's maps as "rect". */
    private static void placeOnMap(Dictionary location) {
        LatLng position = new LatLng();
        position.latitude = location.getDouble("latitude");
        position.longitude = location.getDouble("longitude");
        // The shared coordinates are matched against the resort's maps.
        MapPosition found = ResortApp.resortManager.findMapPosition(position);
        MapRect rect = new MapRect();
        // A point at (0,0) is treated as off every map; the rect then keeps its default mapIndex
        // and center, but it is stored anyway.
        if (found.point.x != 0.0f || found.point.y != 0.0f) {
            rect.mapIndex = found.mapIndex;
            rect.center = found.point;
        }
        location.put(rect, "rect");
    }
}
