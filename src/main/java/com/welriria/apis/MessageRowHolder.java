/*
 * Builds a push-message row once, inflating the subtitle row layout into the controller's recycler
 * view, and bindRow refills its two labels from the controller's dictionary for each index path.
 */
package com.welriria.apis;

import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import model.Dictionary;

/** A received push message: its text, and the time it was sent; a tap opens its link. */
public final class MessageRowHolder extends ListRowHolder {
    public final PushViewController controller;
    public final TextView titleView;
    public final TextView detailView;

    public MessageRowHolder(PushViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_default_subtitle, controller.recyclerView, false));
        this.controller = controller;
        titleView = itemView.findViewById(R.id.textLabel);
        detailView = itemView.findViewById(R.id.textDetail);
    }

    @Override
    public void bindRow(IndexPath indexPath) {
        Dictionary message = controller.dictionaryForSectionRow(indexPath);
        titleView.setText(message.getString("title"));
        // The "date" is shown through PushViewController's shared time formatter rather than as
        // stored.
        detailView.setText(PushViewController.getTimeFormatter().format(message.getDate("date")));
        String url = message.getString("url");
        // A null or empty url leaves the row disabled, since there is no link to open.
        setRowEnabled(url != null && !url.isEmpty());
    }
}
