/*
 * Binds one row of the conditions list from the areas array in CellData's config. Mode 0 shows the
 * temperature and optional wind of the area at the row index, with the area name as a title when
 * more than one area reports temperature. Every other mode shows the row-th snow entry of the
 * first one or two areas that have snow. The constructor records the layout's original title and
 * label text sizes, so each bind can switch a recycled holder between a large single-value style
 * and a smaller two-column style.
 */
package com.welriria.apis;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.CellData;

import model.Dictionary;
import model.ListModel;

import com.welriria.FALLSCREEK.R;

import java.util.ArrayList;

public final class ConditionsRowHolder extends ListRowHolder {
    /**
     * Set by the controller when the holder is created: 0 means temperature and wind, and any
     * other value means snow.
     */
    public final int mode;
    /**
     * Pixel sizes read from the inflated layout before any bind changes them, so they keep the
     * original values for the holder's lifetime.
     */
    public final float titleTextSize, labelTextSize;

    public final TextView title;
    /**
     * Index 0 is the left label and value pair, and index 1 is the right pair.
     */
    public final TextView[] labels = new TextView[2];
    public final TextView[] values = new TextView[2];

    public ConditionsRowHolder(ConditionsViewController controller, int type) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_conditions_2_title,
                controller.recyclerView, false));

        mode = type;

        View itemView = this.itemView;
        title = itemView.findViewById(R.id.title);
        labels[0] = itemView.findViewById(R.id.p1);
        values[0] = itemView.findViewById(R.id.v1);

        labels[1] = itemView.findViewById(R.id.p2);
        values[1] = itemView.findViewById(R.id.v2);

        titleTextSize = title.getTextSize();
        labelTextSize = labels[0].getTextSize();

        // The row view starts disabled, and bindRow never enables it.
        itemView.setEnabled(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void bindRow(@NonNull IndexPath indexPath) {
        Dictionary areaDict, snowDict = null, secondSnowDict = null;
        switch (mode) {
            default:
                // Unchecked cast: every item in the areas list is read as a Dictionary.
                ArrayList<Dictionary> areas = (ArrayList) CellData.getInstance().config.getArray("areas").items;

                int row = indexPath.row;
                String firstAreaName = null, secondAreaName = null;
                // Skips areas without snow, takes the first snowy area as the first column and
                // stops at the second one. At least one area needs snow, because snowDict is read
                // unconditionally below.
                for (Dictionary area: areas) {
                    ListModel s = area.getArray("snow");
                    if (s.items.size() <= 0) continue;
                    if (snowDict != null) {
                        areaDict = area;

                        secondAreaName = areaDict.getObject("areaName").getString("value");
                        // The same row index is read from both areas, so both snow lists must have
                        // at least row + 1 entries.
                        secondSnowDict = s.getObject(row);
                        break;
                    } else {
                        areaDict = area;

                        firstAreaName = areaDict.getObject("areaName").getString("value");
                        snowDict = s.getObject(row);
                    }
                }
                String secondValue = null;
                // secondValue stays null when only one area has snow, and a formatted empty string
                // is treated the same way.
                if (secondSnowDict != null) {
                    String s = secondSnowDict.getString("value");
                    secondValue = CellData.getInstance().formatSnowValue(s);
                }

                // One column: the entry's displayName becomes the left label at title size, and
                // its value moves to the right-hand view, right-aligned, while the middle views
                // are cleared.
                if (secondValue == null || secondValue.isEmpty()) {
                    title.setVisibility(View.GONE);
                    labels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    values[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    labels[0].setText(snowDict.getString("displayName"));
                    labels[1].setText(null);
                    values[0].setText(null);
                    values[1].setGravity(Gravity.RIGHT);
                    String s = snowDict.getString("value");
                    values[1].setText(CellData.getInstance().formatSnowValue(s));
                } else {
                    // Two columns: the entry's displayName is the title, the area names label the
                    // columns, and each value comes from its own area at the smaller label size.
                    title.setVisibility(View.VISIBLE);
                    title.setText(snowDict.getString("displayName"));
                    labels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                    values[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                    values[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                    labels[0].setText(firstAreaName);

                    labels[1].setText(secondAreaName);
                    String s = snowDict.getString("value");
                    values[0].setText(CellData.getInstance().formatSnowValue(s));
                    values[1].setText(secondValue);
                }
                break;
            case 0:
                ListModel areaModel = CellData.getInstance().config.getArray("areas");
                // Here the row index selects the area itself; that area must have a temperature
                // entry, while wind may be missing.
                areaDict = areaModel.getObject(indexPath.row);
                Dictionary temperatureDict = areaDict.getObject("temperature");
                Dictionary windDict = areaDict.getObject("wind");

                // Counts the areas that report a temperature; the area title is shown only when
                // more than one does, for example temperatureAreas = 2.
                int temperatureAreas = 0;
                for (Object areaObj: areaModel.items) {
                    if (((Dictionary) areaObj).map.containsKey("temperature")) ++temperatureAreas;
                }

                // All four views get a size on every bind, because a recycled holder may have been
                // enlarged or shrunk by an earlier bind.
                if (temperatureAreas > 1) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(areaDict.getObject("areaName").getString("value"));
                    labels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                    values[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                    labels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                    values[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                } else {
                    title.setVisibility(View.GONE);
                    labels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    values[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    labels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                    values[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                }

                // Without wind, the temperature value moves to the right-hand view and the left
                // value and right label are cleared, matching the single-value snow layout.
                if (windDict != null) {
                    labels[0].setText(temperatureDict.getString("displayName"));
                    labels[1].setText(windDict.getString("displayName"));
                    values[0].setText(CellData.getInstance().formatCondition(temperatureDict));
                    values[1].setText(CellData.getInstance().formatCondition(windDict));
                } else {
                    labels[0].setText(temperatureDict.getString("displayName"));
                    labels[1].setText(null);
                    values[0].setText(null);
                    values[1].setGravity(Gravity.RIGHT);
                    values[1].setText(CellData.getInstance().formatCondition(temperatureDict));
                }
        }
    }
}
