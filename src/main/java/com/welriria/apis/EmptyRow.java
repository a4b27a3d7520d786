package com.welriria.apis;

import android.widget.TextView;

/** The disabled placeholder row of an empty section (the saved tickets). */
public final class EmptyRow extends ContentRow {

    public EmptyRow(TableFragment adapter, int kind) {
        super(adapter, 0);
        setRowEnabled(false);
    }

    @Override
    public void bindRow(IndexPath indexPath) {
        ((TextView) primaryView).setText("No Saved Tickets");
        ((TextView) secondaryView).setText("Create a ticket from the code printed on your ticket or pass");
    }
}
