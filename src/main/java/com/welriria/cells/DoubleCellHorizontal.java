/*
 * Lays out up to three prompt and value label pairs in a horizontal cell beside an image
 * container. Which side holds the prompts, how many rows show and how the labels are sized all
 * come from the dictionary. The constructor wires and styles the views, optionally starts the
 * shared alert animation, then registers the receiver and calls update(null).
 */
package com.welriria.cells;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.InfoViewController;

import app.core.CellData;
import app.core.ResortApp;

import model.Dictionary;

public class DoubleCellHorizontal extends BaseDoubleCell {


    public DoubleCellHorizontal(Context context) {
        super(context);
        // The layout has three label pairs, so keys is expected to hold at most three entries; the
        // styling loop indexes these arrays by key position.
        prompts = new TextView[3];
        values = new TextView[3];
    }

    public DoubleCellHorizontal(Context context, Dictionary defaults) {
        super(context, R.layout.cell_double_horizontal, defaults);
        prompts = new TextView[3];
        values = new TextView[3];

        filter.addAction(InfoViewController.NOTE_SETTINGSCHANGED);
        filter.addAction(CellData.valuesUpdatedAction);

        // swapDisplayValues puts values on the left labels and prompts on the right; by default
        // prompts are on the left.
        if (dictionary.has("swapDisplayValues")) {
            prompts[0] = this.findViewById(R.id.rightLabel);
            prompts[1] = this.findViewById(R.id.rightLabel1);
            prompts[2] = this.findViewById(R.id.rightLabel2);
            values[0] = this.findViewById(R.id.leftLabel);
            values[1] = this.findViewById(R.id.leftLabel1);
            values[2] = this.findViewById(R.id.leftLabel2);
        }
        else {
            prompts[0] = this.findViewById(R.id.leftLabel);
            prompts[1] = this.findViewById(R.id.leftLabel1);
            prompts[2] = this.findViewById(R.id.leftLabel2);
            values[0] = this.findViewById(R.id.rightLabel);
            values[1] = this.findViewById(R.id.rightLabel1);
            values[2] = this.findViewById(R.id.rightLabel2);
        }

        keys = dictionary.getArray("keys");
        keyCount = keys.items.size();
        stack2 = findViewById(R.id.stack2);
        // Only stack2 depends on the key count here: it is hidden with fewer than three keys.
        if (keyCount < 3)
            stack2.setVisibility(View.GONE);
        imageContainer = findViewById(R.id.imageContainer);

        // Only a positive promptSize changes the prompt text size; zero or less keeps the layout's
        // size.
        float promptSize = dictionary.getFloat("promptSize");

        for (int ind = 0; ind < keyCount; ++ind) {
            if (BaseCell.standardFace != null)
                values[ind].setTypeface(BaseCell.standardFace);

            // With valuesOnly the prompts are hidden outright, so their faces and sizes are left
            // untouched.
            if (dictionary.has("valuesOnly"))
                prompts[ind].setVisibility(View.GONE);
            else {
                if (BaseCell.titleFace != null)
                    prompts[ind].setTypeface(BaseCell.titleFace);
                if (promptSize > 0.0f)
                    prompts[ind].setTextSize(promptSize);
            }
        }

        // Without fillEqually, the image container drops its layout weight and takes a fixed 50
        // dp, converted to pixels by density, so 150 px at density 3.0.
        if (! dictionary.has("fillEqually")) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageContainer.getLayoutParams();
            layoutParams.weight = 0.0f;
            layoutParams.width = (int)(50.0f * ResortApp.density);
            imageContainer.setLayoutParams(layoutParams);
        }

        if (dictionary.has("allowAlert")) {
            animationView = findViewById(R.id.animationImage);
            // The shared alert drawable from CellData is attached and started only when it exists.
            AnimationDrawable animationDrawable = (AnimationDrawable) CellData.getInstance().alertDrawable;
            if (animationDrawable != null) {
                animationView.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
        }

        setTitle();
        setImage();

        // Registration and the first update(null) come after every view is set up and styled.
        ResortApp.broadcaster.registerReceiver(receiver, filter);
        update(null);
    }

}
