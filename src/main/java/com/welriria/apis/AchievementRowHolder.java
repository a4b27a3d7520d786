/*
 * Binds one achievement list row from a leaderboard dictionary, picked by the section's identifier
 * and the row index. The subtype sets the layout. Below 3 the row is a reward entry: the rank
 * shows a value or a date, and the enabled state follows "rewardAllowed". At 3 and above it is a
 * milestone, dimmed until "milestoneReached". The badge comes from a cached file or a download
 * started through NetworkCache, else from a named drawable, else from the "tr_award" default.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ImageDownloadCallback;
import app.core.LeaderboardManager;
import app.core.NetworkCache;
import app.core.ResortApp;
import model.Dictionary;

import com.welriria.FALLSCREEK.R;

import java.io.File;
import java.util.HashMap;

/**
 * Achievement row. "track_campaigns" sections read leaderboardCampaigns and other sections read
 * leaderboardMilestones, by row index.
 */
public final class AchievementRowHolder extends ListRowHolder {
    public final TextView rankView;
    public final TextView titleView;
    public final TextView commentView;
    public final ImageView imageView;
    public final ImageView checkImageView;
    public final TextView auxInfoView;
    public final TrackViewController controller;

    @Override
    public final void bindRow(IndexPath indexPath) {
        Dictionary achievement;
        Dictionary section = TrackViewController.getDictionaryForSection(controller, indexPath.section);
        if ("track_campaigns".equals(section.getString("identifier"))) {
            achievement = LeaderboardManager.getInstance().leaderboardCampaigns.getObject(indexPath.row);
        } else {
            achievement = LeaderboardManager.getInstance().leaderboardMilestones.getObject(indexPath.row);
        }
        int subtype = achievement.getInt("subtype");
        // The raw map is used only for key presence tests, so a key that is present counts even
        // when its value is empty.
        HashMap values = achievement.map;
        String name = achievement.getString("name");
        titleView.setText(name);
        // "displayValue" takes priority. Subtype 1 falls back to "displayDate", and otherwise the
        // rank text is cleared.
        if (values.containsKey("displayValue")) {
            rankView.setText(achievement.getString("displayValue"));
        } else if (subtype == 1) {
            rankView.setText(achievement.getString("displayDate"));
        } else {
            rankView.setText("");
        }
        String auxInfo = achievement.getString("auxInfo");
        auxInfoView.setText(auxInfo);
        String description = achievement.getString("description");
        if (subtype < 3) {
            // Alpha is reset here because the milestone branch can set this same view to 0.5 on
            // another bind.
            rankView.setAlpha(1.0f);
            // Reward rows add the date in parentheses: description "Top 10" with displayDate D
            // gives "Top 10 (D)". With no description, subtype 1 keeps it empty because its rank
            // view already shows the date, and other subtypes use the date alone.
            if (description != null && description.length() > 0) {
                description = description + " (" + achievement.
                        getString("displayDate") + ")";
            } else if (subtype != 1) {
                description = achievement.getString("displayDate");
            }
            // Claimable rewards get the gift box, a tinted background and an enabled row. The else
            // branch clears the background and disables the row again.
            if (achievement.getBoolean("rewardAllowed")) {
                checkImageView.setVisibility(View.VISIBLE);
                checkImageView.setImageDrawable(ResortApp.instance.
                        getDrawable(R.drawable.giftbox));
                itemView.setBackgroundColor(0xFFFEF3F4);
                setRowEnabled(true);
            } else {
                checkImageView.setVisibility(View.INVISIBLE);
                itemView.setBackgroundColor(0);
                setRowEnabled(false);
            }
        } else {
            // Milestone rows show the check image and a full-opacity rank only once reached;
            // otherwise the rank is half transparent and the row is disabled. The check image's
            // drawable is not changed in this branch.
            if (achievement.getBoolean("milestoneReached")) {
                setRowEnabled(true);
                checkImageView.setVisibility(View.VISIBLE);
                rankView.setAlpha(1.0f);
                itemView.setBackgroundColor(0xFFFEF3F4);
            } else {
                setRowEnabled(false);
                checkImageView.setVisibility(View.INVISIBLE);
                rankView.setAlpha(0.5f);
                itemView.setBackgroundColor(0);
            }
        }
        commentView.setText(description);
        // A "badge_image" URL wins over a "badge" drawable name, and rows with neither get the
        // "tr_award" drawable.
        if (values.containsKey("badge_image")) {
            LeaderboardManager manager = LeaderboardManager.getInstance();
            IndexPath path = new IndexPath(indexPath);
            manager.getClass();
            String badgeUrl = achievement.getString("badge_image");
            Bitmap bitmap = null;
            if (badgeUrl != null) {
                // Only the text after the last slash names the cached file, so a URL ending in
                // /badges/gold.png is stored as gold.png in campaignImageDir. Two URLs with the
                // same last segment share one file.
                int lastSlash = badgeUrl.lastIndexOf("/");
                String filename = badgeUrl.substring(lastSlash + 1);
                File file = new File(manager.campaignImageDir, filename);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                } else {
                    NetworkCache cache = ResortApp.networkCache;
                    String url = achievement.getString("badge_image");
                    // The callback gets the target file, a new IndexPath built from this row's,
                    // and the value 1. The bitmap stays null for this bind, so the image view is
                    // cleared until the download is handled.
                    ImageDownloadCallback callback = new ImageDownloadCallback(file, path, 1);
                    cache.getClass();
                    NetworkCache.fetchUrl(url, callback);
                }
            }
            imageView.setImageBitmap(bitmap);
        } else if (values.containsKey("badge")) {
            imageView.setImageDrawable(ResortApp.
                    getDrawableByName(achievement.getString("badge")));
        } else {
            imageView.setImageDrawable(ResortApp.getDrawableByName("tr_award"));
        }
    }

    /**
     * Inflates listrow_achievement against the controller's recycler view without attaching it and
     * looks up the child views once. It tints the rank text with the resort accent colour and
     * starts the row disabled until bindRow decides.
     */
    public AchievementRowHolder(TrackViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_achievement,
                            controller.recyclerView, false));
        this.controller = controller;
        View view = itemView;
        titleView = (TextView) view.findViewById(R.id.achievement);
        commentView = (TextView) view.findViewById(R.id.comment);
        rankView = (TextView) view.findViewById(R.id.rank);
        imageView = (ImageView) view.findViewById(R.id.image);
        checkImageView = (ImageView) view.findViewById(R.id.checkimage);
        auxInfoView = (TextView) view.findViewById(R.id.auxinfo);
        int accent = ResortApp.resortManager.accentColor;
        rankView.setTextColor(accent);
        setRowEnabled(false);
    }
}
