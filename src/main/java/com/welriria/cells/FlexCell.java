/*
 * Renders a flexible data cell with up to three prompt and value rows, an optional leading icon
 * and an animated alert banner, all driven by the dictionary's keys list and by CellData. The
 * constructor picks views and typefaces, hides unused rows, then registers for settings and value
 * broadcasts and fills the cell once. Each update refreshes the alert state and rewrites every
 * row; the first row may show a weather icon instead of text. unregister must be called to drop
 * the receiver.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.InfoViewController;

import app.core.CellData;
import app.core.ResortApp;

import model.ListModel;
import model.Dictionary;

public class FlexCell extends BaseCell {
    /**
     * Three slots match the prompt0–2 and value0–2 views, so keyCount is expected to be at most
     * three.
     */
    TextView[] prompts = new TextView[3];
    TextView[] values = new TextView[3];
    RelativeLayout stack0;
    RelativeLayout stack1;
    RelativeLayout stack2;
    LinearLayout bottomStack;
    ImageView icon0;
    int keyCount;
    ListModel keys;
    /**
     * Both faces are set in the constructor and swap along with the views, so the value0–value2
     * views get titleFace and prompt0–prompt2 get standardFace in either arrangement.
     */
    Typeface promptFace;
    Typeface valueFace;
    ImageView alertView;
    TextView alertText;
    RelativeLayout avContainer;

    /**
     * This acts only on a change of state. When a message appears and the area is hidden, it shows
     * the area, attaches and starts the shared drawable, and sets the text with a slow flicker.
     * When the message clears and the area is visible, it stops the animation and flicker and
     * hides the area. Calls in an unchanged state do nothing, so a running animation is not
     * restarted and a changed message is not re-read while visible. Cells without allowAlert skip
     * all of it.
     */
    private void doAnimate() {
        if (dictionary.has("allowAlert")) {
            if (CellData.getInstance().alertMessage != null) {
                if (avContainer.getVisibility() == View.GONE) {
                    avContainer.setVisibility(View.VISIBLE);
                    alertView.setImageDrawable(CellData.getInstance().alertDrawable);
                    ((AnimationDrawable) alertView.getDrawable()).start();
                    Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.flicker_slow);
                    alertText.setText(CellData.getInstance().alertMessage);
                    alertText.startAnimation(animation);
                }
            }
            else {
                if (avContainer.getVisibility() == View.VISIBLE) {
                    ((AnimationDrawable)alertView.getDrawable()).stop();
                    alertText.clearAnimation();
                    avContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    public FlexCell(Context context) {
        super(context);
    }

    public FlexCell(Context context, Dictionary defaults) {
        super(context, R.layout.cell_flex, defaults);

        filter.addAction(InfoViewController.NOTE_SETTINGSCHANGED);
        filter.addAction(CellData.valuesUpdatedAction);

        if (dictionary.has("swapDisplayValues")) {
            this.prompts[0] = this.findViewById(R.id.value0);
            this.prompts[1] = this.findViewById(R.id.value1);
            this.prompts[2] = this.findViewById(R.id.value2);
            this.values[0] = this.findViewById(R.id.prompt0);
            this.values[1] = this.findViewById(R.id.prompt1);
            this.values[2] = this.findViewById(R.id.prompt2);
            this.promptFace = BaseCell.titleFace;
            this.valueFace = BaseCell.standardFace;
        }
        else {
            this.prompts[0] = this.findViewById(R.id.prompt0);
            this.prompts[1] = this.findViewById(R.id.prompt1);
            this.prompts[2] = this.findViewById(R.id.prompt2);
            this.values[0] = this.findViewById(R.id.value0);
            this.values[1] = this.findViewById(R.id.value1);
            this.values[2] = this.findViewById(R.id.value2);
            this.promptFace = BaseCell.standardFace;
            this.valueFace = BaseCell.titleFace;
        }

        stack1 = findViewById(R.id.stack1);
        stack2 = findViewById(R.id.stack2);
        bottomStack = findViewById(R.id.bottomStack);
        icon0 = findViewById(R.id.image0);
        alertView = findViewById(R.id.alertView);
        alertText = findViewById(R.id.alertText);
        avContainer = findViewById(R.id.avContainer);

        keys = dictionary.getArray("keys");
        keyCount = keys.items.size();

        boolean valuesOnly = dictionary.has("valuesOnly");


        float promptSize = dictionary.getFloat("promptSize");
        float valueSize = dictionary.getFloat("valueSize");

        // Rows are hidden from the end: one key hides stack1 and stack2, two keys hide only
        // stack2, and three show all.
        if (keyCount < 3)
            stack2.setVisibility(View.GONE);
        if (keyCount < 2)
            stack1.setVisibility(View.GONE);

        for (int ind = 0; ind < keyCount; ++ind) {
            if (valueFace != null)
                this.values[ind].setTypeface(valueFace);

            // Autosizing is switched off before a fixed size is applied, because setTextSize has
            // no effect on a TextView with autosize enabled.
            if (valueSize > 0.0f) {
                values[ind].setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                values[ind].setTextSize(valueSize);
            }

            if (valuesOnly)
                this.prompts[ind].setVisibility(View.GONE);
            else {
                if (this.promptFace != null)
                    this.prompts[ind].setTypeface(this.promptFace);
                if (promptSize > 0.0f) {
                    prompts[ind].setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                    prompts[ind].setTextSize(promptSize);
                }
            }
        }

        // containsKey checks only that an image key exists, and without one the image view is
        // removed from the layout.
        if (! dictionary.map.containsKey("image"))
            imageView.setVisibility(View.GONE);

        if (dictionary.has("hideTitle")) {
            bottomStack.setVisibility(View.GONE);
        }

        setTitle();
        setImage();

        ResortApp.broadcaster.registerReceiver(receiver, filter);
        // This first update runs only after all views, faces and sizes are set, so the cell has
        // contents without waiting for a broadcast.
        update(null);
    }

    @Override
    public void unregister() {
        // Must be called when the cell is discarded, because the constructor registered receiver
        // with the shared broadcaster.
        ResortApp.broadcaster.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        // The intent is not read: every call re-checks the alert and rewrites all rows, whatever
        // the action.
        this.doAnimate();
        for (int index = 0; index < keyCount; ++index) {
            Dictionary datum = (Dictionary)keys.get(index);
            prompts[index].setText(CellData.formatPrompt(datum));
            // the weather icon key shows an image in place of a value
            if (index == 0 && "weatherIcon".equals(datum.getString("key"))) {
                CellData cellData = CellData.getInstance();
                String key = datum.getString("key");
                if (key == null)
                    key = datum.getString("displayKey");
                // The key's definition gives either a drawable name in value or a sourceKey of
                // forecastIcon, which uses CellData's forecast icon; with neither, the previous
                // icon stays. Unless the datum has keepIconColor, the icon is tinted with
                // tintColor, and a missing definition clears it.
                Dictionary definition = cellData.keyDefinitions.getObject(key);
                if (definition != null) {
                    String iconName = definition.getString("value");
                    if (iconName != null)
                        icon0.setImageDrawable(ResortApp.getDrawableByName(iconName));
                    else if (definition.getString("sourceKey").equals("forecastIcon"))
                        icon0.setImageDrawable(cellData.forecastIcon);
                    if (!datum.has("keepIconColor"))
                        icon0.setColorFilter(tintColor);
                }
                else
                    icon0.setImageBitmap(null);
            }
            else
                values[index].setText(CellData.getInstance().formatValue(datum));
        }
    }

}
