/*
 * A tile holding a scrollable row or column of child cells built from its "buttons" list. The
 * constructor styles up to two titles, registers for camera updates when every child is a
 * CamImageCell, and then calls update. update resizes the list to match the cameras and calls
 * setCells, which rebuilds every child and separator. Each child's button gets a CellClickListener
 * holding this cell and the child's settings. configureSeparator recolors and resizes the
 * separators once they are in place, and unregister stops the children's receivers along with this
 * cell's own.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.CamsManager;
import app.core.ResortApp;
import app.core.GeoUtils;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.WebViewController;
import com.welriria.core.ScrollingCellView;

import java.util.ArrayList;

public class ScrollingCell extends BaseCell {
    /**
     * scrollVertical picks the layout and also sets isVertical, which is passed to every
     * separator.
     */
    public static final String kHomeCellScrollVertical = "scrollVertical";
    public static final String kHomeCellButtons = "buttons";
    public static final String kHomeCellButtonWidth = "buttonWidth";
    public static final String kHomeCellButtonHeight = "buttonHeight";
    public static final String kHomeCellButtonRelWidth = "buttonRelWidth";
    public static final String kHomeCellButtonsFitWidth = "fitWidth";
    public static final String kHomeCellButtonsFitHeight = "fitHeight";
    public static final String kHomeCellLowerTitle = "lowerTitle";
    public static final String kHomeCellItemSeparation = "itemSeparation";

    public ScrollingCellView contentView;
    /**
     * The children of the current build, kept so their receivers can be unregistered before a
     * rebuild or on unregister.
     */
    ArrayList<BaseCell> cells;
    model.ListModel buttonArray;
    boolean isVertical;
    long lastClickTime;
    /**
     * The type used for every entry that has no cellType of its own; the value CamImageCell also
     * turns on camera updates.
     */
    String allCellsType;

    public ScrollingCell(Context context) { super(context); }

    public ScrollingCell(Context context, model.Dictionary defaults)
    {
        // The layout is chosen in the super call, so the vertical variant is what gets inflated.
        super(context, defaults.getBoolean(ScrollingCell.kHomeCellScrollVertical) ? R.layout.cell_scrolling_vertical : R.layout.cell_scrolling, defaults);
        TextView lowerTitle = this.findViewById(R.id.bottomTitle);        // no bottomTitle, just a 2nd title
        this.contentView = this.findViewById(R.id.scrollContentView);

        // Each title is formatted only when its key is present; otherwise it keeps the state it
        // was inflated with.
        if (defaults.get(BaseCell.kHomeCellTitle) != null)
            formatTitle(title, BaseCell.kHomeCellTitle);
        if (defaults.get(ScrollingCell.kHomeCellLowerTitle) != null)
            formatTitle(lowerTitle, ScrollingCell.kHomeCellLowerTitle);
        // The color is applied to both title views, even a lower title whose key is absent.
        if (defaults.map.containsKey(BaseCell.kHomeCellTitleBackgroundColor))
        {
            int color = GeoUtils.parseColor(defaults.getString(BaseCell.kHomeCellTitleBackgroundColor));
            this.title.setBackgroundColor(color);
            lowerTitle.setBackgroundColor(color);
        }

        this.isVertical = defaults.getBoolean(ScrollingCell.kHomeCellScrollVertical);
        this.buttonArray = (model.ListModel) this.dictionary.get(ScrollingCell.kHomeCellButtons);
        allCellsType = this.dictionary.getString("buttonType");
        // The receiver is registered only for camera rows, so the filter then holds both the
        // foreground action and the camera update action.
        if ("CamImageCell".equals(allCellsType)) // so we can start automatic updates
        {
            this.filter.addAction(CamsManager.camUpdatedAction);
            ResortApp.broadcaster.registerReceiver(this.receiver, this.filter);
        }
        // Builds the children right away.
        this.update(null);
    }

    /**
     * A static wrapper that lets callers holding a cell reach the private navigation logic.
     */
    public static void openFragment(ScrollingCell cell, model.Dictionary destinationPage) {
        cell.launchFragment(destinationPage);
    }

    private void launchFragment(model.Dictionary destinationPage) {
        Fragment controller = null;

        // There are three outcomes. A page found in the host's list opens its fragment. Otherwise,
        // if the entry has an action, it is handled: only "emergency" does anything, showing the
        // alert, and no fragment is shown. Otherwise the entry's url opens in a web view titled
        // with its shortName.
        int found = hostActivity.indexOfPage(destinationPage);
        if (found >= 0)
            controller = hostActivity.createFragment((model.Dictionary) hostActivity.pageList.get(found));
        else if (destinationPage.getString(BaseCell.kHomeAction) != null) {
            if (destinationPage.getString(BaseCell.kHomeAction).equals("emergency"))
                hostActivity.showEmergencyAlert();
        } else
            controller = WebViewController.newInstance(destinationPage.getString("url"), destinationPage.getString(BaseCell.kHomeCellShortName));

        if (controller != null)
            hostActivity.replaceFragment(controller);
    }

    /**
     * Rebuilds all children from buttonArray; since update calls it, every update replaces every
     * child view.
     */
    private void setCells() {
        // The cells of the last build stop listening before they are dropped.
        if (cells != null)
            for (BaseCell cell : cells)
                cell.unregister();
        contentView.removeAllViews();
        cells = new ArrayList<BaseCell>(30);

        // buttonArray must be present, and each item must be a Dictionary.
        for (Object d : buttonArray.items) {
            model.Dictionary cellInfo = (model.Dictionary) d;

            try {
                BaseCell cell;
                String cellTypeName = cellInfo.getString(BaseCell.kHomeCellType);
                // The entry's own type wins, then allCellsType; if neither is set, a SimpleCell
                // with the cell_simple layout is titled and given its image directly.
                if (cellTypeName == null)
                    cellTypeName = allCellsType;

                if (cellTypeName != null) {        // we use the prototype for the appropriate cell type
                    // The name must match a BaseCell subclass with a (Context, Dictionary)
                    // constructor.
                    Class<?> cellClass = Class.forName("com.welriria.cells." + cellTypeName);
                    // For example, a cellType of PictureCell builds new PictureCell(hostActivity,
                    // cellInfo).
                    cell = (BaseCell) cellClass.getConstructor(Context.class, model.Dictionary.class).newInstance(hostActivity, cellInfo);
                }
                else {
                    SimpleCell simpleCell = new SimpleCell(hostActivity, R.layout.cell_simple, cellInfo);
                    simpleCell.setTitle();
                    simpleCell.setImage();
                    cell = simpleCell;
                }

                cell.button.setOnClickListener(new CellClickListener(this, cellInfo));
                // A separator goes before every cell but the first, once the cell is built, so
                // configureSeparator always finds a cell right after each separator.
                if (cells.size() > 0) {
                    SeparatorView separator = new SeparatorView(hostActivity, (model.Dictionary) cellInfo.get("header"), isVertical);
                    contentView.addView(separator);
                }
                contentView.addCell(cell);
                cells.add(cell);
            }

            catch (Exception e) {
                // A failure on one entry, such as an unknown class, a missing constructor or bad
                // data, is logged and that entry is skipped, so the rest still appear.
                Log.e("++++", "Can't load scrolling buttons");
            }
        }
    }

    /**
     * Each separator's line gets tintColor when the cell after it has a header, and is transparent
     * otherwise; then spaceHeight is applied. For example, children [A, separator, B with header]
     * color the one separator.
     */
    public void configureSeparator(float spaceHeight) {
        int childCount = this.contentView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = this.contentView.getChildAt(index);

            // Update the views of the separator
            if (view instanceof SeparatorView) {
                model.Dictionary headerInfo = (model.Dictionary) ((BaseCell) this.contentView.getChildAt(index + 1)).dictionary.get("header");
                ((SeparatorView) view).line.setBackgroundColor(headerInfo == null ? Color.TRANSPARENT : this.tintColor);
                ((SeparatorView) view).setSize(spaceHeight);
            }
        }
    }

    @Override
    public void unregister()
    {
        // Relies on cells being set, which the constructor ensures through update.
        for (BaseCell cell: cells)
            cell.unregister();
        ResortApp.broadcaster.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        if ("CamImageCell".equals(allCellsType)) {
            // make sure the number of our image buttons matches the number of cams
            int count = Math.max(CamsManager.getInstance().camsList.items.size(), 2);
            while (buttonArray.items.size() < count) {
                // New entries are deep copies of the first, so the list needs at least one entry.
                // Each copy gets a camIndex equal to its position: growing from 1 to 3 adds
                // indexes 1 and 2.
                model.Dictionary camInfo = (model.Dictionary) buttonArray.get(0).deepCopy();
                camInfo.put(new model.NumberValue(buttonArray.items.size()), "camIndex");
                // A copy keeping the first entry's camName would show that camera again.
                camInfo.remove("camName");
                buttonArray.add(camInfo);
            }

            // Extra entries are removed from the end, so lower camIndex values survive.
            while (buttonArray.items.size() > count)
                buttonArray.remove(buttonArray.items.size() - 1);

            for (Object d : buttonArray.items)
                ((model.Dictionary) d).remove(BaseCell.kHomeCellShortName);
        }

        this.setCells();
    }
}
