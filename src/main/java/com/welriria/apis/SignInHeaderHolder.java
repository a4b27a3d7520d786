/*
 * Binds the sign-in header of the track screen. It shows a banner tinted with the accent colour, a
 * subtitle that matches the sign-in state and an optional background colour. A click opens the
 * profile management dialog.
 */
package com.welriria.apis;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.core.GeoUtils;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortApp;

import com.welriria.FALLSCREEK.R;

import model.Dictionary;

public final class SignInHeaderHolder extends HeaderRowHolder {
    public final ImageView bannerView;
    public final TrackViewController controller;

    @Override
    public final void onClick(View view) {
        // The inherited click handling runs first, then the profile dialog opens on the
        // controller's activity.
        super.onClick(view);
        ProfileManager.getInstance().showManageDialog(controller.pa, false);
    }

    @Override
    public final void bindRow(IndexPath indexPath) {
        Dictionary section = TrackViewController.getDictionaryForSection(controller, indexPath.section);
        Dictionary header = (Dictionary) section.get("header");
        bindHeader(header);
        Drawable drawable = ResortApp.getDrawableByName(header.getString("banner"));
        bannerView.setImageDrawable(drawable);
        int accent = ResortApp.resortManager.accentColor;
        bannerView.setColorFilter(accent);
        imageView.setColorFilter(accent);
        imageView1.setColorFilter(accent);
        ProfileManager profileManager = ProfileManager.getInstance();
        Dictionary profile = profileManager.profileData;
        LeaderboardManager leaderboard = LeaderboardManager.getInstance();
        // A set userExternalId marks a signed-in user. Without it, an existing profile gets a
        // sign-in prompt and no profile gets a sign-up prompt.
        if (leaderboard.userExternalId != null) {
            subtitleView.setText("Signed in as \u201C" + profile.getString("display_name") +
                    "\u201D\nTap to manage your profile");
        } else if (profile != null) {
            subtitleView.setText("Tap to sign in");
        } else {
            subtitleView.setText("Tap to sign up and join MyTracks");
        }
        // The background changes only when the header names a colour; otherwise the layout's
        // colour stays.
        if (header.map.containsKey("backgroundColor")) {
            int color = GeoUtils.parseColor(header.getString("backgroundColor"));
            itemView.setBackgroundColor(color);
        }
    }

    public SignInHeaderHolder(TrackViewController controller) {
        super(controller, R.layout.listheader_signin);
        // Only the banner is looked up here; the other views come from HeaderRowHolder.
        bannerView = itemView.findViewById(R.id.bannerImage);
        this.controller = controller;
    }
}
