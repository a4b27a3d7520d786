/*
 * Binds two kinds of info rows: type 0 is a disabled spacer sized from the cams config, any other
 * type is a label reading "More Information…".
 */
package com.welriria.apis;

import android.view.ViewGroup;

import app.core.CamsManager;
import app.core.ResortApp;

public final class InfoRowViewHolder extends ImageAccessoryRow
{
    public final int rowType;

    public InfoRowViewHolder(TableFragment fragment, int i)
    {
        super(fragment);
        rowType = i;
    }

    @Override
    public final void bindRow(IndexPath indexPath)
    {
        switch (rowType)
        {
            case 0:
                float separatorHeight = CamsManager.getInstance().camsConfig.getFloat("itemSeparator");
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // The configured separator is scaled by screen density and truncated by the int
                // cast, e.g. 2.5 at density 1.5 gives 3 pixels.
                layoutParams.height = (int) (separatorHeight * ResortApp.density);
                itemView.setLayoutParams(layoutParams);
                setRowEnabled(false);
                break;
            default:
                label.setText("More Information\u2026");
                break;
        }
    }
}
