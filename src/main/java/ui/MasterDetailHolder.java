package ui;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one listrow_master_detail row, kept as the row's tag. */
public final class MasterDetailHolder {
    public TextView mainText;
    public TextView detailText;
    public ImageView listIcon;
}
