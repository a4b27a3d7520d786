package com.welriria.apis;

import android.widget.TextView;

/** The views of one listrow_lift_detail row, kept as the row's tag. */
public final class LiftDetailHolder {
    public TextView label;
    public TextView detail;
}
