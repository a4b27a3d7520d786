/*
 * Fills up to three prompt and value text rows from the CellData entries listed in keys. update
 * rewrites every row from CellData, and unregister removes the cell's receiver from the app
 * broadcaster.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.CellData;
import app.core.ResortApp;

import model.Dictionary;
import model.ListModel;

/** A cell of up to three prompt/value rows for the CellData keys in "keys"; the subclass binds the views. */
public abstract class BaseDoubleCell extends BaseCell {
    TextView[] prompts;
    TextView[] values;
    ListModel keys;
    /**
     * How many rows update fills; it must not exceed the lengths of prompts, values or keys, or
     * update reads past them.
     */
    int keyCount;
    RelativeLayout stack2;
    RelativeLayout imageContainer;
    ImageView animationView;

    public BaseDoubleCell(Context context) {
        super(context);
    }

    public BaseDoubleCell(Context context, int resource, Dictionary defaults) {
        super(context, resource, defaults);
    }

    @Override
    public void update(Intent intent) {
        // The intent is never read, so a null first fill and a broadcast give the same result;
        // each entry of keys must be a Dictionary or the cast throws.
        for (int index = 0; index < keyCount; ++index) {
            Dictionary datum = (Dictionary) keys.get(index);
            prompts[index].setText(CellData.formatPrompt(datum));
            values[index].setText(CellData.getInstance().formatValue(datum));
        }
    }

    @Override
    public void unregister() {
        ResortApp.broadcaster.unregisterReceiver(receiver);
    }
}
