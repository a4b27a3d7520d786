/*
 * Binds the track screen's "today" card: a title, a tracking banner, an on/off switch, a
 * background image and up to three prompt/value pairs, all taken from the row's dictionary. The
 * switch mirrors bit 4 of the shared tracking flags in AppState. A user toggle writes those flags,
 * and the updating field suppresses the change events raised by the holder's own setChecked calls.
 * Both bindRow and onCheckedChanged end with refreshSwitchState, so the switch and banner always
 * reflect the stored flags.
 */
package com.welriria.apis;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welriria.FALLSCREEK.R;

import app.core.AppState;
import app.core.GeoUtils;
import app.core.ResortApp;
import app.core.TrackLogManager;
import model.Dictionary;
import model.ListModel;

public final class TrackRowHolder extends ListRowHolder implements CompoundButton.OnCheckedChangeListener {

    public final TrackViewController controller;
    public final TextView bannerView;
    public final SwitchCompat switchButton;
    public final ImageView backgroundImage;
    public final TextView titleView;
    public final TextView[] promptViews;
    public final TextView[] valueViews;
    public final RelativeLayout stack1;
    public final RelativeLayout stack2;
    public final LinearLayout middleStack;
    public final LinearLayout bottomStack;
    /**
     * Key dictionaries of the bound row. There are only three prompt/value view pairs, so at most
     * three keys can be shown.
     */
    public ListModel keys;
    /**
     * Taken from boxTintColor, or the app tint when that key is absent; it colours the banner
     * text.
     */
    public int tintColor;
    /**
     * True only while refreshSwitchState sets the switch, so onCheckedChanged ignores that change
     * made in code.
     */
    public boolean updating;

    public TrackRowHolder(final TrackViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_track_today, controller.recyclerView, false));

        this.controller = controller;
        promptViews = new TextView[3];
        valueViews = new TextView[3];
        View v = itemView;
        this.titleView = v.findViewById(R.id.title);
        // The holder itself receives the click, and the tag marks the source as the today button.
        View button = (ImageButton) v.findViewById(R.id.button);
        button.setTag("today");
        button.setOnClickListener(this);
        this.bannerView = v.findViewById(R.id.banner);

        SwitchCompat switchButton = this.switchButton = v.findViewById(R.id.switchButton);
        switchButton.setOnCheckedChangeListener(this);
        promptViews[0] = v.findViewById(R.id.prompt0);
        promptViews[1] = v.findViewById(R.id.prompt1);
        promptViews[2] = v.findViewById(R.id.prompt2);
        valueViews[0] = v.findViewById(R.id.value0);
        valueViews[1] = v.findViewById(R.id.value1);
        valueViews[2] = v.findViewById(R.id.value2);
        this.stack1 = v.findViewById(R.id.stack1);
        this.stack2 = v.findViewById(R.id.stack2);
        this.middleStack = v.findViewById(R.id.middleStack);
        this.bottomStack = v.findViewById(R.id.bottomStack);
        this.backgroundImage = v.findViewById(R.id.backgroundImage);

        // Recolours all text under the row to the app tint once, at creation. bindRow later
        // recolours the banner for each row.
        ListRowHolder.setTextColorRecursive(v, ResortApp.instance.getColor(R.color.tintColor));
    }

    //  CompoundButton.OnCheckedChangeListener
    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (updating)
            return;

        // check if state changed; bit 4 of the tracking flags marks tracking as on
        final int state = AppState.getInstance().trackingFlags;
        boolean trackingWasOn = (state & 4) != 0;
        // Turning tracking on counts only if the controller's notification check passes; otherwise
        // the request is treated as off.
        boolean trackingNowOn = isChecked && TrackViewController.checkNotificationsOKOnSwitch(controller, switchButton);

        if (trackingWasOn != trackingNowOn)
            AppState.getInstance().setTrackingFlags(trackingNowOn ? 4 : 20);

        // Resyncs the switch from the stored flags, which undoes the user's toggle if turning
        // tracking on was refused.
        refreshSwitchState();
    }

    @Override
    public final void bindRow(final IndexPath path) {

        final Dictionary dictionary = TrackViewController.getDictionaryForSectionRow(controller, path);
        // The dictionary must contain keys, and its size decides which stacks show. For example,
        // two keys show stack1 and hide stack2, and one key hides both, leaving only the first
        // pair.
        keys = (ListModel) dictionary.get("keys");

        //hide extra rows;
        if (keys.items.size() < 3)
            stack2.setVisibility(View.GONE);
        else
            stack2.setVisibility(View.VISIBLE);
        if (keys.items.size() < 2)
            stack1.setVisibility(View.GONE);
        else
            stack1.setVisibility(View.VISIBLE);

        //hide values in middle
        boolean hideValues = dictionary.getBoolean("hideValues");
        int middleVisibility = hideValues ? View.GONE : View.VISIBLE;
        middleStack.setVisibility(middleVisibility);

        // Every bind first resets the row to disabled.
        setRowEnabled(false);

        //get tinting
        if (dictionary.get("boxTintColor") != null)
            tintColor = GeoUtils.parseColor(dictionary.getString("boxTintColor"));
        else
            tintColor = ResortApp.instance.getColor(R.color.tintColor);

        //set text color
        String title = dictionary.getString("title");
        titleView.setText(title);
        bannerView.setTextColor(tintColor);

        //set bottom stack background color
        boolean boxRounded = dictionary.getBoolean("boxRounded");

        // Background precedence: the rounded bordered drawable first, then an explicit
        // boxBackgroundColor, then the theme colour.
        if (boxRounded)
            bottomStack.setBackgroundResource(R.drawable.roundedbackground_bordered);
        else if (dictionary.get("boxBackgroundColor") != null)
            bottomStack.setBackgroundColor(GeoUtils.parseColor(dictionary.getString("boxBackgroundColor")));
        else
            bottomStack.setBackgroundColor(ResortApp.instance.getColor(R.color.themeColor));

        //set image
        final String imageName = dictionary.getString("image");
        final Drawable image = ResortApp.getDrawableByName(imageName);
        backgroundImage.setImageDrawable(image);

        //load up the keys and values
        for (int i = 0, count = keys.items.size(); i < count; i++) {
            // Keys map to view pairs by index, so the row expects no more than three keys.
            Dictionary key = (Dictionary) keys.get(i);
            promptViews[i].setText(key.getString("prompt"));
            // The shown value is computed from the key by the track log manager, not read from the
            // dictionary.
            valueViews[i].setText(TrackLogManager.instance.rowText(key));
        }

        refreshSwitchState();
    }

    public final void refreshSwitchState() {
        // setChecked fires the change listener only when the checked state actually changes; the
        // updating flag makes the holder skip that event.
        updating = true;

        boolean trackingOn = (AppState.getInstance().trackingFlags & 4) != 0;

        switchButton.setChecked(trackingOn);

        // The banner is read back from the switch, so its text matches what the switch shows.
        String text = switchButton.isChecked() ? "Stop Tracking" : "Start Tracking";

        bannerView.setText(text);
        updating = false;
    }
}
