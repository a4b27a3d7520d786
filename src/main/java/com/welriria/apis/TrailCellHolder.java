/*
 * Fills one trail row from the controller's dictionary for its index path: the name, a detail
 * line, icons picked from TrailViewController's shared bitmaps, and whether the row can be tapped.
 * The constructor inflates listrow_trail once and keeps each view, so bindRow only sets contents.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import app.core.GeoUtils;
import model.Dictionary;

/** A trail row: status and level icons, name, comment or length, and the groomed, snowmaking and night icons. */
public final class TrailCellHolder extends ListRowHolder {
    public final TrailViewController controller;
    public final ImageView statusView, levelView, groomedView, snowView, nightView;
    public final TextView nameView, detailView;

    public TrailCellHolder(TrailViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_trail, controller.recyclerView, false));
        this.controller = controller;
        statusView = itemView.findViewById(R.id.trailStatus);
        levelView = itemView.findViewById(R.id.trailLevel);
        nameView = itemView.findViewById(R.id.title);
        detailView = itemView.findViewById(R.id.subtitle);
        groomedView = itemView.findViewById(R.id.trailGroomed);
        snowView = itemView.findViewById(R.id.trailSnowmaking);
        nightView = itemView.findViewById(R.id.trailNight);
    }

    @Override
    public void bindRow(IndexPath indexPath) {
        Dictionary trail = controller.dictionaryForSectionRow(indexPath);
        nameView.setText(trail.getString("name"));
        String detail = trail.getString("comment");
        // The comment wins; only without one is "hc_miles" formatted as a distance in the
        // controller's units, and with neither the detail line is hidden.
        if (detail == null && trail.has("hc_miles"))
            detail = GeoUtils.formatDistance(trail.getString("hc_miles"), controller.siUnits);
        detailView.setText(detail);
        detailView.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        // level 0..10 indexes levelImage; runStatus -1..5 (a flag is 0 or 1) indexes statusImage
        // shifted by one, slot 0 being "unknown".
        int level = trail.getInt("level");
        levelView.setImageBitmap(level >= 0 && level < TrailViewController.levelImage.length ? TrailViewController.levelImage[level] : null);
        int status = trail.has("runStatus") ? trail.getInt("runStatus") + 1 : 0;
        // A status beyond either end is clamped: runStatus 9 gives 10, shown as the last image,
        // and a missing one uses slot 0.
        statusView.setImageBitmap(TrailViewController.statusImage[Math.max(0, Math.min(status, TrailViewController.statusImage.length - 1))]);
        long groomed = trail.getLong("groomed");
        // 0 gives no icon, 1 groomedImage, and any other value groomedImage1.
        groomedView.setImageBitmap(groomed == 0 ? null : groomed == 1 ? TrailViewController.groomedImage : TrailViewController.groomedImage1);
        snowView.setImageBitmap(trail.getBoolean("snowmaking") ? TrailViewController.snowImage : null);
        nightView.setImageBitmap(trail.getBoolean("nightSkiing") ? TrailViewController.nightImage : null);
        // The row is enabled only if the trail has a description or a path to show.
        setRowEnabled(trail.has("hz_description") || trail.has("hasPath"));
    }
}
