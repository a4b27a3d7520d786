/*
 * Shows one or more contact dictionaries as a table, with one section per contact. Each section
 * has one row per field key whose value is non-empty, in the caller's key order. The row key picks
 * the row type and holder, and a tap hands the key and the contact to ContactManager.openContact.
 * A screen with exactly one contact logs a screen-view event, and a receiver with a row-updated
 * filter is set up so rows can be refreshed.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;

import app.core.ContactManager;
import app.core.GeoUtils;
import app.core.ResortApp;
import app.main.MainActivity;
import model.Dictionary;
import model.ListModel;

public final class ContactDetailController extends TableFragment {
    /**
     * Holds one list of row keys per contact, parallel to data.items and built once in the
     * constructor.
     */
    public final ArrayList sectionRows;
    public final BroadcastDispatcher receiver;
    public final ListModel data;

    @Override
    public final void onStart() {
        super.onStart();
        // Only a single-contact screen is logged, named after section 0's formatted name.
        if (data.items.size(  ) == 1) {
            String name = titleForHeaderInSection(0);
            Bundle bundle = new Bundle(3);
            bundle.putString("screen_class", "Contact");
            bundle.putString("screen_name", "Contact Detail");
            bundle.putString("app_contact_name", name);
            ResortApp.logEvent(bundle, "screen_view");
        }
    }

    @Override
    public final int numberOfSections() {
         return data.items.size();
    }

    @Override
    public final int numberOfRowsInSection(int section) {
        return ((ArrayList) sectionRows.get(section)).size();
    }

    @Override
    public final int viewTypeAt(IndexPath indexPath) {
        String rowKey;
        rowKey = rowKeyAt(indexPath);
        // Image keys map to 0, "z_detail" to 1, "hoursOfOperation" to 2 and any other key to 3.
        // holderForType turns 1 into an HTML detail row, 2 into the hours table and 3 into a
        // DetailRowBinder.
        if (!rowKey.equals("imageUrl") && !rowKey.equals("image")) {
            if (rowKey.equals("z_detail")) {
                return 1;
            } else if (rowKey.equals("hoursOfOperation")) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 0;
        }
    }

    @Override
    public final ListRowHolder holderForType(int type) {
        if (type == 0) {
            return new ImageViewHolder(this, 1);
        } else if (type == 1) {
            return new DetailRowHolder(this, 1);
        } else if (type == 2) {
            return new DetailRowHolder(this, 0);
        } else {
            return new DetailRowBinder(this, 1);
        }
    }

    @Override
    public final String titleForHeaderInSection(int section) {
        return GeoUtils.formatName(((Dictionary) data.get(
                section)).getString("name"));
    }

    @Override
    public final void tappedAt(IndexPath indexPath) {
        String key = rowKeyAt(indexPath);
        Dictionary dictionary = (Dictionary) data.get(indexPath.section);
        MainActivity host = this.pa;
        ContactManager.openContact(key, dictionary, host);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are refreshed through the receiver when a contact picture has arrived.
        lFilter = new IntentFilter(ContactManager.NOTE_CONTACT_ROW_UPDATED);
        lReceiver = receiver;
        showFirstHeader = true;
    }

    public final String rowKeyAt(IndexPath indexPath) {
         return (String) ((ArrayList) sectionRows.get(indexPath.section)).get(indexPath.row);
    }

    @SuppressWarnings("unchecked")
    public ContactDetailController(ListModel data, ArrayList order) {
        sectionRows = new ArrayList(6);
        receiver = new BroadcastDispatcher(this, 5);
        this.data = data;
        // For example, order [name, phone, imageUrl] for a contact with an empty phone gives the
        // rows [name, imageUrl]. Keys with null values are dropped too.
        for (Object item : data.items) {
            Dictionary row = (Dictionary) item;
            ArrayList items = new ArrayList(9);
            for (Object o : order) {
                String key = (String) o;
                String value = row.getString(key);
                if (value != null && !value.isEmpty()) {
                    items.add(key);
                }
            }
            sectionRows.add(items);
        }
    }
}
