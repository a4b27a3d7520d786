package com.welriria.apis;

/** The trail description row of the trail info table: its "hz_description" markup as a web text. */
public final class DescriptionRowHolder extends ContentRow {

    public DescriptionRowHolder(TrailInfoController adapter, int kind) {
        super(adapter, 1);
    }

    @Override
    public void bindRow(IndexPath indexPath) {
        loadHtml(((TrailInfoController) owner).data.getString("hz_description"), null);
    }
}
