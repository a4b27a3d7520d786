/*
 * Builds a banner cell from HomeNoticeManager's home tile, writing the tile's url and title into
 * the cell's defaults before setTitle reads them.
 */
package com.welriria.cells;

import android.content.Context;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import app.core.HomeNoticeManager;

import model.Dictionary;

public class BannerCell extends BaseCell {

    public BannerCell(Context context, Dictionary defaults) {
        super(context, R.layout.cell_banner, defaults);
        TextView view = this.findViewById(R.id.message);
        Dictionary tile = HomeNoticeManager.getInstance().homeTileDictionary;
        String message = tile.getString("message");
        String url = tile.getString("url");
        // With a url, the message gets a tap hint and the url goes into defaults. Without one, the
        // inherited button is disabled.
        if (url != null && url.length() > 0) {
            message = message + " Tap for more information…";
            defaults.put(url, "url");
        }
        else
            button.setEnabled(false);
        String title = tile.getString("title");
        // A missing or empty title sets hideTitle; otherwise the title is stored as shortName
        // before setTitle runs.
        if (title == null || title.length() == 0)
            defaults.put(true, "hideTitle");
        else
            defaults.put(title, "shortName");
        setTitle();
        if (BaseCell.standardFace != null)
            view.setTypeface(BaseCell.standardFace);
        view.setText(message);

    }

    public BannerCell(Context context) {
        super(context);
    }
}
