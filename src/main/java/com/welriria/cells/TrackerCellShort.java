/*
 * A tile showing up to three tracking stats as prompt and value pairs, with an icon and a title.
 * The constructor wires the views to the dictionary's keys list, styles them, and registers for
 * track log, app state, settings, sign-in and leaderboard broadcasts. It then calls update(null)
 * for the first fill. update changes the title on that first call and on sign-in or user changes,
 * tints the icon from the tracking state, and re-reads every stat through TrackLogManager.rowText.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppState;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortApp;
import app.core.TrackLogManager;
import app.core.GeoUtils;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.InfoViewController;

public class TrackerCellShort extends BaseCell {
    model.ListModel keys;
    /**
     * The three slots match the three stacks in the layout, so keys must have at most three
     * entries.
     */
    TextView prompts[] = new TextView[3];
    TextView values[] = new TextView[3];
    ImageView titleBackground;
    RelativeLayout stack0;
    RelativeLayout stack1;
    RelativeLayout stack2;

    public TrackerCellShort(Context context) { super(context); }
    public TrackerCellShort(Context context, model.Dictionary defaults)
{
    super(context, R.layout.cell_tracker_short, defaults);
    filter.addAction(TrackLogManager.seasonLogsUpdatedAction);
    filter.addAction(AppState.ACTION_STATE_UPDATED);
    filter.addAction(InfoViewController.NOTE_SETTINGSCHANGED);
    filter.addAction(ProfileManager.authChangedAction);
    filter.addAction(LeaderboardManager.LEAD_USER_UPDATED_ACTION);

    // swapDisplayValues exchanges which views hold the prompt and the value, so update needs no
    // change.
    if (this.dictionary.getBoolean("swapDisplayValues")) {
        this.prompts[0] = this.findViewById(R.id.value0);
        this.prompts[1] = this.findViewById(R.id.value1);
        this.prompts[2] = this.findViewById(R.id.value2);
        this.values[0] = this.findViewById(R.id.prompt0);
        this.values[1] = this.findViewById(R.id.prompt1);
        this.values[2] = this.findViewById(R.id.prompt2);
    } else {
        this.prompts[0] = this.findViewById(R.id.prompt0);
        this.prompts[1] = this.findViewById(R.id.prompt1);
        this.prompts[2] = this.findViewById(R.id.prompt2);
        this.values[0] = this.findViewById(R.id.value0);
        this.values[1] = this.findViewById(R.id.value1);
        this.values[2] = this.findViewById(R.id.value2);
    }

    this.keys = (model.ListModel)dictionary.get("keys");
    this.stack1 = this.findViewById(R.id.stack1);
    this.stack2 = this.findViewById(R.id.stack2);

    // Unused stacks are hidden: two keys hide stack2, and one or no key hides both stack1 and
    // stack2.
    if (this.keys.items.size() < 3)
        this.stack2.setVisibility(GONE);
    if (this.keys.items.size() < 2)
        this.stack1.setVisibility(GONE);
    // A promptSize of 0 or less leaves the layout's text size.
    float size = this.dictionary.getFloat("promptSize");

    for (int index = 0; index < this.keys.items.size(); ++index) {
        if (BaseCell.standardFace != null)
            this.values[index].setTypeface(BaseCell.standardFace);
        // valuesOnly hides the prompt views, though update still sets their text.
        if (this.dictionary.getBoolean("valuesOnly"))
            this.prompts[index].setVisibility(GONE);
        else {
            if (BaseCell.titleFace != null)
                this.prompts[index].setTypeface(BaseCell.titleFace);
            if (size > 0)
                this.prompts[index].setTextSize(size);
        }
    }

    this.titleBackground = this.findViewById(R.id.titleBackground);
    // The named image is tinted with titleBackgroundColor when that key is present.
    this.titleBackground.setImageDrawable(ResortApp.getDrawableByName(defaults.getString(BaseCell.kHomeCellTitleBackgroundImage)));
    if (this.dictionary.map.containsKey(BaseCell.kHomeCellTitleBackgroundColor))
        this.titleBackground.setColorFilter(GeoUtils.parseColor(defaults.getString(BaseCell.kHomeCellTitleBackgroundColor)));
    this.setImage();
    this.setTitle();
    // titleColor overrides the text tint, for the title only.
    if (this.dictionary.getString("titleColor") != null)
        this.title.setTextColor(GeoUtils.parseColor(this.dictionary.getString("titleColor")));

    this.filter.addAction(TrackLogManager.seasonLogsUpdatedAction);
    this.filter.addAction(AppState.ACTION_STATE_UPDATED);
    this.filter.addAction(InfoViewController.NOTE_SETTINGSCHANGED);
    this.filter.addAction(ProfileManager.authChangedAction);
    this.filter.addAction(LeaderboardManager.LEAD_USER_UPDATED_ACTION);
    ResortApp.broadcaster.registerReceiver(this.receiver, this.filter);
    this.update(null);
}

    @Override
    public void unregister()
    {
        ResortApp.broadcaster.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        // hideUserInfo clears the title on every update.
        if (this.dictionary.getBoolean("hideUserInfo")) {
            this.title.setText(null);
        } else if (intent == null || ProfileManager.authChangedAction.equals(intent.getAction()) || LeaderboardManager.LEAD_USER_UPDATED_ACTION.equals(intent.getAction())) {
            if (LeaderboardManager.getInstance().userExternalId != null) {
                this.title.setText("Welcome Back " + LeaderboardManager.getInstance().currentUserInfo.getString("display_name"));
            } else {
                this.title.setText(this.dictionary.getString("shortName"));
            }
        }

        // The icon turns green when bit value 4 of trackingFlags is set. Otherwise it uses
        // tintColor, or with keepIconColor a filter of 0, which is transparent and leaves the
        // icon's own colors.
        if ((AppState.getInstance().trackingFlags & 4) != 0)
            this.imageView.setColorFilter(Color.GREEN);
        else
            this.imageView.setColorFilter(this.dictionary.getBoolean(BaseCell.kHomeCellKeepIconColor) ? 0 : this.tintColor);
        // Each key object supplies its "prompt" label and is passed whole to rowText.
        int count = this.keys.items.size();
        for (int index = 0; index < count; ++index) {
            model.Dictionary keyInfo = (model.Dictionary)this.keys.get(index);
            this.prompts[index].setText(keyInfo.getString("prompt"));
            this.values[index].setText(TrackLogManager.instance.rowText(keyInfo));
        }
    }
}
