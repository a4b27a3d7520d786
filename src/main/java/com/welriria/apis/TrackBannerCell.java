/*
 * Shows a banner image row chosen by the resort's season settings and marks the row disabled.
 */
package com.welriria.apis;

import app.core.ResortApp;
import app.core.ResortConfig;

public final class TrackBannerCell extends ImageRowHolder {

    public TrackBannerCell(TableFragment controller) {
        super(controller);
    }

    @Override
    public final void bindRow(IndexPath indexPath) {
        ResortConfig config = ResortApp.resortManager;
        String newImageName;
        // Summer gives track_banner_hike when downhillLogging is set and track_banner_bike
        // otherwise; any other season uses track_banner.
        if (config.summerActive) {
            newImageName = "track_banner_";
            if (config.downhillLogging) {
                newImageName += "hike";
            }
            else {
                newImageName += "bike";
            }
        }
        else {
            newImageName = "track_banner";
        }
        imageView.setImageDrawable(ResortApp.getDrawableByName(newImageName));
        setRowEnabled(false);
    }
}
