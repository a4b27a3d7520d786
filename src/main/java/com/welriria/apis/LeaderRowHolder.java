/*
 * Binds one leaderboard row. Section 0 is the user's own row; other sections read entries from the
 * "leaderboard" list in the manager's summary. A sign-in prompt replaces the own row when nobody
 * is signed in. Real rows get a display name, an avatar from a five-day file cache or an
 * authorised download, initials when no avatar is ready, and a metric whose unit conversion
 * follows the ordering key and GeoUtils.useMetric. The owner's tab indexes decide which of the
 * metric, days and tracks columns get text.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.GeoUtils;
import app.core.ImageDownloadCallback;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.NetworkCache;
import app.core.ResortApp;
import util.StringBuilderUtil;
import model.Dictionary;
import model.ListModel;

import com.welriria.FALLSCREEK.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;

import okhttp3.Request;

public final class LeaderRowHolder extends ListRowHolder {
    public final TextView rankView;
    public final ImageView iconView;
    public final TextView initialsView;
    public final TextView nameView;
    public final TextView metricView;
    public final TextView daysView;
    public final TextView tracksView;
    public final TextView promptView;
    public final LeaderboardFragment owner;

    @Override
    public final void bindRow(IndexPath indexPath) {
        int section = indexPath.section;
        // Without sign-in, section 0 shows a fixed prompt and clears every data view and the
        // avatar; the final setRowEnabled still enables this row.
        if (section == 0 && !LeaderboardManager.getInstance().isSignedIn()) {
            nameView.setText("Me");
            promptView.setText("Sign in to post & see your stats");
            rankView.setText("\u2026");
            initialsView.setText("??");
            metricView.setText(null);
            daysView.setText(null);
            tracksView.setText(null);
            iconView.setImageBitmap(null);
            promptView.setVisibility(View.VISIBLE);
        } else {
            String[] labels = LeaderboardFragment.imperialUnitLabels;
            Dictionary data = LeaderboardManager.getInstance().leaderboardSummary;
            Dictionary row = indexPath.section == 0? (Dictionary) data.get("user"):
                    (Dictionary) ((ListModel) data.get("leaderboard")).get(indexPath.row);
            // A missing entry returns before any view is touched, so the views keep what they last
            // showed; only section 0 stays enabled.
            if (row == null) {
                setRowEnabled(section == 0);
                return;
            }
            promptView.setVisibility(View.GONE);
            String order = LeaderboardManager.getInstance().leaderboardParams.getString("order_by");
            float metricValue;
            String daysKey;
            String tracksKey = "total_tracks";
            String fullName = row.getString("display_name");
            // Privacy masking applies only when no group is selected (id 0); inside a group the
            // stored display name is shown.
            if (LeaderboardManager.getInstance().selectedGroupId == 0) {
                if (row.getBoolean("is_private")) {
                    fullName = "Anonymous";
                } else if (row.getBoolean("force_hide_display_name")) {
                    fullName = "Name Hidden";
                }
            }
            // the ordering column's value comes from "total"; the metric column shows the extra property
            if (order.equals("total_days_skied")) {
                // The ordering key is replaced by the first additional property, so the unit
                // formatting below is chosen for that property, not for the days ordering.
                order = LeaderboardManager.getInstance().additionalProperties.get(0).toString();
                metricValue = row.getFloat(order);
                daysKey = "total";
            } else if (order.equals("total_tracks")) {
                order = LeaderboardManager.getInstance().additionalProperties.get(0).toString();
                metricValue = row.getFloat(order);
                daysKey = "total_days_skied";
                tracksKey = "total";
            } else {
                // For any other ordering the metric is the ranked "total" value itself.
                metricValue = row.getFloat("total");
                daysKey = "total_days_skied";
            }
            String rankKey = "rank";
            String rank = row.getString(rankKey);
            LeaderboardManager manager = LeaderboardManager.getInstance();
            IndexPath pathCopy = new IndexPath(indexPath);
            manager.getClass();
            Bitmap bitmap = null;
            if (row.getBoolean("has_profile_image")) {
                // The file is named after "urr_id" inside leaderImageDir, so each user has one
                // cached image.
                String userId = row.getString("urr_id");
                File file = new File(manager.leaderImageDir, userId);
                // a cached profile image is reused until it is five days old
                if (file.exists() && System.currentTimeMillis() <
                        ResortApp.oneDayMillis * 5L + file.lastModified()) {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                } else {
                    // A stale or missing image is requested from baseUrl plus
                    // users/<id>/profile_image, with a bearer token read from KeyHelper. The
                    // callback gets the file, a new IndexPath made from this one, and mode 0. This
                    // bind still shows initials because bitmap stays null.
                    String url = LeaderboardManager.baseUrl + StringBuilderUtil.
                            join("users/", userId, "/profile_image");
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    String token = KeyHelper.getString("RT-AppAuthToken");
                    String auth = "Bearer " + token;
                    builder.header("Authorization", auth);
                    Request request = builder.build();
                    ImageDownloadCallback callback =
                            new ImageDownloadCallback(file, pathCopy, 0);
                    ResortApp.networkCache.getClass();
                    NetworkCache.enqueueRequest(0, request, callback);
                }
            }
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
                initialsView.setText(null);
            } else {
                iconView.setImageBitmap(null);
                String initials = "";
                // Initials are the joined capture groups of namePattern, or of fallbackPattern
                // when the first finds nothing, then upper-cased. If neither pattern matches, the
                // first character is used, so such a name starting with "z" gives "Z". A null name
                // leaves the initials empty.
                if (fullName != null) {
                    Matcher matcher = GeoUtils.namePattern.matcher(fullName);
                    boolean matched = matcher.find();
                    if (!matched) {
                        matcher = GeoUtils.fallbackPattern.matcher(fullName);
                        matched = matcher.find(0);
                    }
                    if (matched) {
                        int groups = matcher.groupCount();
                        for (int i = 1; i <= groups; i++) {
                            StringBuilder sb = StringBuilderUtil.
                                    startBuilder(initials);
                            initials = sb.append(matcher.group(i)).toString();
                        }
                    } else if (fullName.length() > 0) {
                        initials = fullName.substring(0, 1);
                    }
                } else {
                    GregorianCalendar calendar = GeoUtils.calendar;
                }
                String initials1 = initials.toUpperCase();
                initialsView.setText(initials1);
            }
            rankView.setText(rank);
            // The own row always reads "Me", though its initials come from the real or masked
            // name.
            String name = section == 0? "Me": fullName;
            nameView.setText(name);
            int idx = owner.vertTabIdx;
            // A negative vertTabIdx means there is no metric column, so its text is cleared.
            if (idx >= 0) {
                // Vertical distance is truncated to a whole number, in feet when not metric: 1000
                // becomes 3280.84, shown as 3,280 in an English locale.
                if (order.equals("total_distance_vertical")) {
                    if (!GeoUtils.useMetric) {
                        metricValue *= 3.28084f;
                    }
                    name = NumberFormat.getInstance().format((long) metricValue);
                    metricView.setText(name);
                } else if (order.equals("total_distance_surface")) {
                    // Surface distance is divided by 1000, then by 1.609344 when not metric: 12345
                    // gives 12.3 metric or 7.7 imperial.
                    metricValue /= 1000;
                    if (!GeoUtils.useMetric) {
                        metricValue /= 1.609344f;
                    }
                    name = String.format("%.1f", metricValue);
                    metricView.setText(name);
                } else {
                    if (order.equals("speed_average") ||
                            order.equals("speed_max")) {
                        // Speeds are scaled by 3600/1000 and use the same mile factor: 10 gives
                        // 36.0 metric or 22.4 imperial. Any other key shows "??".
                        double factor = 3600 * metricValue / 1000;
                        if (!GeoUtils.useMetric) {
                            factor /= 1.609344;
                        }
                        name = String.format("%.1f", factor);
                        metricView.setText(name);
                    } else {
                        metricView.setText("??");
                    }
                }
            } else {
                metricView.setText(null);
            }
            // The days view is filled only when both the days and the tracks tabs exist. With no
            // tracks tab, the days value goes into the tracks view instead.
            idx = owner.daysTabIdx;
            if (idx >= 0) {
                idx = owner.tracksTabIdx;
                if (idx >= 0) {
                    daysView.setText(row.getString(daysKey));
                }
            }
            idx = owner.tracksTabIdx;
            if (idx >= 0) {
                tracksView.setText(row.getString(tracksKey));
            } else {
                idx = owner.daysTabIdx;
                if (idx >= 0) {
                    tracksView.setText(row.getString(daysKey));
                }
            }
        }
        // Every path ends with only section 0 enabled.
        setRowEnabled(section == 0);
    }

    /**
     * Inflates listrow_leader against the owner's recycler view without attaching it, clips the
     * avatar to its outline and starts the row disabled.
     */
    public LeaderRowHolder(LeaderboardFragment owner) {
        super(owner, owner.vInflater.inflate(R.layout.listrow_leader,
                owner.recyclerView, false));
        View view = itemView;
        rankView = (TextView) view.findViewById(R.id.rank);
        iconView = (ImageView) view.findViewById(R.id.icon);
        initialsView = (TextView) view.findViewById(R.id.initials);
        nameView = (TextView) view.findViewById(R.id.name);
        metricView = (TextView) view.findViewById(R.id.metric);
        daysView = (TextView) view.findViewById(R.id.days);
        tracksView = (TextView) view.findViewById(R.id.tracks);
        promptView = (TextView) view.findViewById(R.id.userPrompt);
        iconView.setClipToOutline(true);
        this.owner = owner;
        setRowEnabled(false);
    }
}
