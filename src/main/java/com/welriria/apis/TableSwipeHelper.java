/*
 * Gives an app.ui.SwipeHelper a reference to its TableFragment; it adds no behaviour of its own.
 */
package com.welriria.apis;

import android.content.Context;

public final class TableSwipeHelper extends app.ui.SwipeHelper {

    public final TableFragment controller;

    public TableSwipeHelper(TableFragment controller, Context context) {
        super(context);
        this.controller = controller;
    }
}
