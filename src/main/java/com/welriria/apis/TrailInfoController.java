/*
 * Table screen listing the details of one trail from a Dictionary. onCreate copies the property
 * keys that have values into rows, in the order of propertyKeys. Row counts, view types and
 * holders are all read from rows, so they depend on onCreate having run. Tapping any row opens the
 * trail on a map screen.
 */
package com.welriria.apis;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import model.Dictionary;
import model.FlagValue;
import model.JsonNumber;

public final class TrailInfoController extends TableFragment {
    public final Dictionary data;
    public final ArrayList<String> rows;
    public boolean useSiUnits;

    /**
     * The trailing null ends the scan in onCreate, so it must stay last.
     */
    public static final String[] propertyKeys = new String[]{
            "hasPath",
            "hf_slope",
            "he_difficulty",
            "ha_elevation",
            "hb_verticalRise",
            "hc_miles",
            "hd_minutes",
            "hz_description",
            null
    };

    public TrailInfoController(Dictionary dictionary) {
        this.rows = new ArrayList<>(6);
        this.data = dictionary;
    }

    @Override
    public final int numberOfSections() {
        return 1;
    }

    @Override
    public final int numberOfRowsInSection(int n) {
        return this.rows.size();
    }

    @Override
    public final int viewTypeAt(IndexPath indexPath) {
        // Each row is its own view type, so holderForType receives the row index. With rows
        // hasPath, he_difficulty and hz_description, type 2 yields a DescriptionRowHolder.
        return indexPath.row;
    }

    @Override
    public final ListRowHolder holderForType(int n) {
        String rowKey = this.rows.get(n);
        if (rowKey.equals("hz_description")) {
            return new DescriptionRowHolder(this, 3);
        }

        if (rowKey.equals("hf_slope")) {
            return new DetailRowBinder(this, 4);
        }

        return new ListRowViewHolder(this, 4);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // only keys present in the data are listed; empty string values are skipped
        for (int i = 0; propertyKeys[i] != null; i++) {
            String propKey = propertyKeys[i];
            FlagValue detailValue = this.data.get(propKey);
            // The emptiness check applies only to JsonNumber values; any other non-null value is
            // listed as it is.
            if (detailValue != null && (!(detailValue instanceof JsonNumber) || !detailValue.toString().isEmpty())) {
                this.rows.add(propertyKeys[i]);
            }
        }
    }

    @Override
    public final void tappedAt(IndexPath indexPath) {
        Fragment fragment = MapScrollViewController.newInstance(this.data, MapScrollViewController.VMODE_TRAILS);
        fragment.getArguments().putString("pageTitle", this.data.getString("name"));
        pa.replaceFragment(fragment);
    }
}
