/*
 * Binds a content row by wrapping the current bulletin text from CellData in a paragraph of class
 * "bulletin" and loading it as HTML.
 */
package com.welriria.apis;

import app.core.CellData;

/** The view holder which displays text information. */
public final class BulletinRowViewHolder extends ContentRow {
    @Override
    public void bindRow(IndexPath ipath) {
        String bulletinHtml = ("<p class=\"bulletin\">" + CellData.getInstance().getBulletin() + "</p>");
        this.loadHtml(bulletinHtml, null);
    }

    public BulletinRowViewHolder(TableFragment owner, int type) {
        super(owner, type);
    }
}
