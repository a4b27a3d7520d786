/*
 * Binds one list row in either of two layouts, chosen by the constructor that built the holder: an
 * event row with a picture, a title and a subtitle, or a statistics block with a header and up to
 * four name/value rows. The three Object fields are shared by both layouts and hold different
 * types in each, so bindRow casts them according to viewType. The table constructor leaves those
 * fields unset, so they must be filled before a statistics row is bound.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import app.core.CellData;
import app.core.EventManager;
import model.Dictionary;
import model.ListModel;

public final class EventStatsHolder extends ListRowHolder {

    /**
     * 0 for the event layout and 1 for the statistics layout. It is fixed by the constructor, and
     * bindRow treats any value other than 0 as the statistics layout.
     */
    public final int viewType;
    public Object controllerOrRows;   //  EventViewController   or   RelativeLayout[] of rows
    public /*ImageView*/Object pictureOrValues;            //  or TextView[] of names
    public TextView titleView;
    public /*TextView*/Object subtitleOrNames;             //  or TextView[] of values

    /**
     * Statistics layout. The row, name and value fields must later hold arrays with at least four
     * entries, because bindRow indexes 0 to 3 with no checks.
     */
    public EventStatsHolder(TableFragment table, View inflated) {
        super(table, inflated);
        viewType = 1;
    }

    public EventStatsHolder(EventViewController controller) {
        // The row is inflated against the recycler view but not attached to it, so the
        // RecyclerView can attach it itself.
        super(controller, controller.vInflater.inflate(R.layout.listrow_event_hybrid, controller.recyclerView, false));
        viewType = 0;
        View v;
        controllerOrRows = controller;
        v = itemView;
        pictureOrValues = (ImageView) v.findViewById(R.id.picture);
        titleView = v.findViewById(R.id.title);
        subtitleOrNames = (TextView) v.findViewById(R.id.subtitle);
    }

    @Override
    public final void bindRow(final IndexPath indexPath) {

        switch (viewType) {
        case 0: {
            TextView subtitleView = (TextView)subtitleOrNames;
            TextView titleView = this.titleView;
            EventViewController controller = (EventViewController)controllerOrRows;

            final Dictionary d = controller.dictionaryForSectionRow(indexPath);

            // title or date first, as configured
            if (EventManager.getInstance().eventsData.getBoolean("titleFirst")) {
                titleView.setText(d.getString("eventTitle"));
                subtitleView.setText(d.getString("eventDisplayDate"));
            } else {
                titleView.setText(d.getString("eventDisplayDate"));
                subtitleView.setText(d.getString("eventTitle"));
            }

            ImageView pictureView = (ImageView)pictureOrValues;
            // The manager receives a fresh copy of the index path, so later changes to the
            // caller's path object do not reach it. Whatever bitmap it returns is set directly.
            final Bitmap bitmap = EventManager.getInstance().loadBitmap(d.getString("eventImageURL"),
                    0, new IndexPath(indexPath));
            pictureView.setImageBitmap(bitmap);
        } break;
        default: {
            //  Header plus up to four name/value rows
            RelativeLayout[] rows = (RelativeLayout[])controllerOrRows;
            TextView[] names = (TextView[])pictureOrValues;
            TextView[] values = (TextView[])subtitleOrNames;
            TextView titleView = this.titleView;

            // Each section maps by index to one entry of the configured textSets array, so the
            // section number must lie within that array.
            Dictionary stats = (Dictionary) CellData.getInstance().config.getArray("textSets").get(indexPath.section);
            ListModel items = stats.getArray("items");

            //  Header
            String title = stats.getObject("title").getString("value");
            // A header with no value collapses the title view instead of leaving an empty line.
            if (title != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else
                titleView.setVisibility(View.GONE);

            //  Rows
            for (int i = 0; i < 4; i++) {
                // With two items, rows 0 and 1 are filled and shown, and rows 2 and 3 are hidden.
                // Items after the fourth are never shown.
                if (i < items.items.size()) {
                    Dictionary stat = items.getObject(i);
                    rows[i].setVisibility(View.VISIBLE);
                    names[i].setText(stat.getString("displayName"));
                    values[i].setText(stat.getString("value"));
                } else
                    rows[i].setVisibility(View.GONE);
            }
        }
        }
    }
}
