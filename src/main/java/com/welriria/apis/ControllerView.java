package com.welriria.apis;

import android.content.Context;

public final class ControllerView extends app.ui.SwipeHelper {

    public final TableFragment controller;

    public ControllerView(TableFragment controller, Context context) {
        super(context);
        this.controller = controller;
    }
}
