/*
 * Binds section headers in one of three modes fixed at construction. Mode 0 styles an achievement
 * header from the section's "header" dictionary with the accent colour and a readable text colour.
 * Mode 1 titles a track header after the current season, and mode 2 titles a contact section. A
 * collapsible header shows an open or a closed carat, chosen by the controller's
 * collapsibleSections entry for that section.
 */
package com.welriria.apis;

import android.graphics.Color;

import app.core.GeoUtils;
import app.core.LeaderboardManager;
import app.core.ResortApp;
import app.core.TrackLogManager;

import com.welriria.FALLSCREEK.R;

import model.Dictionary;

public final class SectionHeaderHolder extends HeaderRowHolder {
    public final int mode;
    public final TableFragment controller;

    @Override
    public final void bindRow(IndexPath indexPath) {
        switch (mode) {
            case 0: {
                TrackViewController controller = (TrackViewController)
                        this.controller;
                Dictionary section = TrackViewController.getDictionaryForSection(controller, indexPath.section);
                Dictionary header = (Dictionary) section.get("header");
                bindHeader(header);
                int accent = ResortApp.resortManager.accentColor;
                itemView.setBackgroundColor(accent);
                // dark text on light accent colors, light text otherwise
                int textColor = GeoUtils.luminance(accent) > 0.5? Color.BLACK: Color.WHITE;
                titleView.setTextColor(textColor);
                if (subtitleView != null) {
                    subtitleView.setTextColor(textColor);
                }
                if (buttonView != null) {
                    buttonView.setColorFilter(textColor);
                }
                // The assignment stores the section's flag in the inherited collapsible field and
                // tests it in one step. A true collapsibleSections entry for the section then
                // selects carat_open, otherwise carat.
                if (collapsible = section.getBoolean("collapsible")) {
                    buttonView.setImageResource(controller.collapsibleSections[indexPath.section]?
                            R.drawable.carat_open: R.drawable.carat);
                }
                // A header of the leaderboard subclass gets a new title, which names private
                // leaderboards only when userExternalId is set.
                if ("leaderboard".equals(header.getString("subclass"))) {
                    titleView.setText(LeaderboardManager.getInstance().userExternalId != null?
                            "Public & Private Leaderboards": "Public Leaderboards");
                }
                return;
            } case 1: {
                TrackViewController controller = (TrackViewController)
                        this.controller;
                Dictionary section = TrackViewController.getDictionaryForSection(controller,
                        indexPath.section);
                collapsible = section.getBoolean("collapsible");
                Dictionary header = (Dictionary) section.get("header");
                bindHeader(header);
                // The season name replaces whatever title bindHeader set: season S gives "S
                // Details". Mode 1 leaves the colours to the layout.
                String title = TrackLogManager.instance.currentSeasonName() + " Details";
                titleView.setText(title);
                if (collapsible) {
                    int imageId = controller.collapsibleSections[indexPath.section]?
                            R.drawable.carat_open: R.drawable.carat;
                    buttonView.setImageResource(imageId);
                }
                return;
            } default: {
                ContactViewController controller = (ContactViewController)
                        this.controller;
                // Contact headers are always collapsible, and their title comes from the
                // controller rather than from a header dictionary.
                collapsible = true;
                String title = controller.titleForHeaderInSection(indexPath.section);
                titleView.setText(title);
                int imageId = controller.collapsibleSections[indexPath.section]?
                        R.drawable.carat_open: R.drawable.carat;
                buttonView.setImageResource(imageId);
                return;
            }
        }
    }

    public SectionHeaderHolder(TrackViewController controller, int mode) {
        // Mode 1 uses the track header layout, and every other mode uses the achievement header
        // layout.
        super(controller, mode == 1 ? R.layout.listheader_track: R.layout.listheader_achievement);
        this.mode = mode;
        this.controller = controller;
    }

    public SectionHeaderHolder(ContactViewController controller) {
        // Contact headers always use the collapsible layout and mode 2.
        super(controller, R.layout.listheader_collapsible);
        this.mode = 2;
        this.controller = controller;
    }
}
