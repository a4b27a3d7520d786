/*
 * Binds recycled rows for three different lists: a table header with text and image, a track-log
 * summary built from TrackLogManager, and a button row built from a WebListViewController
 * dictionary. Each constructor inflates its own layout and fills titleView and detailView with
 * views of different types. bindRow casts them back according to viewType, so a holder must only
 * ever be bound to rows of the kind it was built for. The holder itself is the click listener for
 * the buttons it owns.
 */
package com.welriria.apis;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.GeoUtils;
import app.core.ResortApp;
import app.core.TrackLogManager;

import com.welriria.FALLSCREEK.R;

import model.Dictionary;
import model.ListModel;
import model.NumberValue;

/**
 * One holder for three row kinds, chosen by constructor: 0 header, 1 track log, 2 web button.
 * viewType selects the branch in bindRow, and host holds the matching owner, which is cast back
 * there.
 */
public final class RowHolder extends ListRowHolder {

    /**
     * Any value other than 0, 1 or 2 would make bindRow do nothing.
     */
    public final int viewType;
    public final Object host;
    public final TextView titleView;
    /**
     * Declared as View because it is an ImageView for headers, a TextView for tracks and a Button
     * for web rows.
     */
    public final View detailView;

    /**
     * header row
     */
    public RowHolder(final SectionedListAdapter listAdapter) {
        // Inflated with the RecyclerView as parent but without attaching, so layout parameters
        // come from the list while RecyclerView still adds the view itself.
        super(listAdapter.table, listAdapter.table.vInflater.inflate(R.layout.listheader_table, listAdapter.table.recyclerView, false));
        viewType = 0;
        host = listAdapter;
        View view = this.itemView;
        titleView = view.findViewById(R.id.headerText);
        detailView = (ImageView) view.findViewById(R.id.headerImage);
        setRowEnabled(false);
    }

    /**
     * web
     */
    public RowHolder(WebListViewController owner) {
        super(owner, owner.vInflater.inflate(R.layout.listrow_big_button, owner.recyclerView, false));
        View view = this.itemView;
        viewType = 2;
        host = owner;
        // The watcher is attached to the caption view, so it also sees the text that bindRow sets.
        FieldWatcher stringWatcher = new FieldWatcher(this, 1);
        detailView = (Button) view.findViewById(R.id.bigButton);
        detailView.setOnClickListener(this);

        titleView = view.findViewById(R.id.textDetail);
        titleView.addTextChangedListener(stringWatcher);
    }

    /**
     * track
     */
    public RowHolder(TrackViewController owner) {
        super(owner, owner.vInflater.inflate(R.layout.listrow_track, owner.recyclerView, false));
        View view = this.itemView;
        viewType = 1;
        host = owner;
        titleView = view.findViewById(R.id.textLabel);
        detailView = (TextView) view.findViewById(R.id.textDetail);
        Button btn2d = view.findViewById(R.id.button2d);
        Button btn3d = view.findViewById(R.id.button3d);
        // The 3D button is shown only when AR is supported and the 2D button only when the
        // controller has a 2D map. The tags let this holder, which listens to all of them, tell
        // which button was pressed.
        if (ResortApp.arSupported) {
            btn3d.setTag("3d");
            btn3d.setOnClickListener(this);
        } else {
            btn3d.setVisibility(View.GONE);
        }

        if (TrackViewController.isHas2Dmap(owner)) {
            btn2d.setTag("2d");
            btn2d.setOnClickListener(this);
        } else {
            btn2d.setVisibility(View.GONE);
        }
        ImageView accessory = view.findViewById(R.id.cellImageAccessory);
        accessory.setOnClickListener(this);
        accessory.setImageDrawable(owner.moreImage);
        setRowEnabled(false);
    }


    @Override
    public final void bindRow(final IndexPath indexPath) {
        switch (viewType) {
            case 0: // header #
            {
                SectionedListAdapter adapter = (SectionedListAdapter) host;
                TableFragment table = adapter.table;
                final String headerText = TableFragment.getHeaderText(table);
                titleView.setText(headerText);
                final String imageName = TableFragment.getHeaderImage(table);
                Drawable image = ResortApp.getDrawableByName(imageName);
                ((ImageView) detailView).setImageDrawable(image);
                return;
            }
            case 1: // track #
            {
                TrackViewController controller = (TrackViewController) host;
                TextView textView = (TextView) detailView;
                final ListModel logs = TrackLogManager.instance.getTrackLogs();
                // Outside modern mode, row 0 is taken by something else, so list row 3 reads log
                // index 2.
                final int row = TrackViewController.isModernMode(controller) ? indexPath.row
                        : indexPath.row - 1; // old mode start row #1
                final Dictionary log = (Dictionary) logs.get(row);
                String runWord;
                final String   dateString = TrackLogManager.dateLabel(log);
                // runCount includes every run, but drop, distance and duration are summed only
                // over runs with trackEnabled set.
                final int runCount = ((ListModel) log.get("logRuns")).items.size();
                int enabledRuns = 0;
                float distance = 0f;
                double duration = 0L;
                float drop = 0f;
                for (final Object runObj : ((ListModel)log.get("logRuns")).items) {
                    Dictionary run = (Dictionary)runObj;
                    final boolean enabled = run.getBoolean("trackEnabled");
                    if (enabled) {
                        enabledRuns += 1;
                        drop += (float) ((NumberValue)run.get("trackDrop")).doubleValue;
                        distance += (float) ((NumberValue)run.get("trackDistance")).doubleValue;
                        duration += ((NumberValue)run.get("trackDuration")).doubleValue;
                    }
                }
                if (ResortApp.resortManager.downhillLogging) {
                    // The duration is divided by 60 into whole minutes and then split; for
                    // example, 5430 gives 90 minutes, shown as 1 hr 30 min.
                    final long totalMinutes = (long) duration / 60L; // minutes
                    final long hours = totalMinutes / 60;
                    final long minutes = totalMinutes % 60;
                    // The singular or plural word follows runCount, not enabledRuns, so "1 of 2
                    // runs" reads correctly.
                    runWord = runCount > 1 ? "tracks" : "track";
                    // Distance is divided by 1000 before formatting, in both modes.
                    final String distString = GeoUtils.formatDistance(distance/1000f,true);
                    textView.setText("Distance: " + distString + "\nTime: " + String.format("%d hr %d min",hours,minutes));
                } else {
                    runWord = runCount > 1 ? "runs" : "run";
                    final String dropString = GeoUtils.formatLength(drop,true);
                    final String distString = GeoUtils.formatDistance(distance/1000f,true);
                    textView.setText("Vertical: " + dropString + "\nDistance: " + distString);
                }
                // add the date string
                textView = this.titleView;
                textView.setTextColor(Color.BLACK);
                // Example: with all four runs enabled the title reads "date:  4 runs"; with two
                // enabled it reads "date:  2 of 4 runs".
                if (enabledRuns == runCount) {
                    textView.setText(String.format("%s:  %d %s", dateString, runCount, runWord));
                } else {
                    textView.setText(String.format("%s:  %d of %d %s", dateString, enabledRuns, runCount, runWord));
                }

                return;
            }
            case 2: // web #
            {
                WebListViewController controller = (WebListViewController) host;
                final Dictionary dictionary = controller.dictionaryForSectionRow(indexPath);
                Button  button = (Button) detailView;
                button.setText(dictionary.getString("name"));
                // The row index stored as the tag identifies the pressed entry when the button is
                // clicked.
                button.setTag(indexPath.row);
                final String  caption = dictionary.getString("caption");
                titleView.setText(caption);

                View view = this.itemView; // superview row
                view.setBackgroundColor(Color.TRANSPARENT);


                // A height is forced only when the controller reports a positive one; otherwise
                // the inflated layout height is left alone.
                if (WebListViewController.getCellHeight(controller) > 0) {
                    final int cellHeight = WebListViewController.getCellHeight(controller);
                    final ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = cellHeight;
                    view.setLayoutParams(params);
                }
                // render button icon
                final boolean hasIcons = dictionary.map.containsKey("image");
                if (hasIcons) {
                    final Drawable icon = ResortApp.getDrawableByName(dictionary.getString("image"));
                    // add image wrapper
                    final boolean isTemplate = WebListViewController.isTemplateIcons(controller);
                    final LayerDrawable wrapper = (LayerDrawable) ResortApp.instance.getDrawable(R.drawable.button_image_wrapper);
                    button.setCompoundDrawablesWithIntrinsicBounds(wrapper, null, null, null);
                    // The icon replaces layer 0 of the wrapper, and the tint is applied only when
                    // the controller marks its icons as templates.
                    wrapper.setDrawable(0,icon);
                    if (isTemplate) {
                        wrapper.setTint(ResortApp.instance.getColor(R.color.tintColor));
                    }
                }
                if (!hasIcons)
                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                return;

            }
        }
    }
}
