/*
 * Binds the image row of several table screens, choosing by type which controller owner is cast to
 * and where the picture comes from: cam snapshots (0), contact detail (1), contact list with a
 * name overlay (2), event detail (3), or a web-list item (any other). Remote images go through a
 * manager's loadBitmap with a copy of the row's IndexPath; records without a URL get a drawable
 * looked up by their image name.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.core.CamsManager;
import app.core.ContactManager;
import app.core.EventManager;
import app.core.GeoUtils;
import app.core.ResortApp;
import model.Dictionary;

public final class ImageViewHolder extends ImageRowHolder
{
    /**
     * Must match the owner's class, since every branch casts owner and a mismatch throws
     * ClassCastException.
     */
    public final int type;

    public ImageViewHolder(TableFragment fragment, int i)
    {
        super(fragment);
        type = i;
    }

    @Override
    public final void bindRow(IndexPath indexPath)
    {
        switch (type)
        {
            case 0:
                // Cams are indexed by section, not row; a null snapshot shows the owner's
                // placeholder and leaves the row disabled.
                Bitmap camImage = CamsManager.getInstance().getCamImage(indexPath.section);
                Bitmap shownImage = camImage != null ? camImage : CamViewController.placeholderImage((CamViewController) owner);
                imageView.setImageBitmap(shownImage);
                setRowEnabled(camImage != null);
                break;
            case 1:
                Dictionary dictionary = (Dictionary) ((ContactDetailController) owner).data.get(indexPath.section);
                String url = dictionary.getString("imageUrl");
                if (url != null)
                {
                    // The IndexPath is copied, so the loader keeps its own instance rather than
                    // the one passed to bindRow.
                    imageView.setImageBitmap(ContactManager.getInstance().loadBitmap(url, 1, new IndexPath(indexPath)));
                }
                else
                {
                    Drawable fallbackImage = ResortApp.getDrawableByName(dictionary.getString("image"));
                    imageView.setImageDrawable(fallbackImage);
                }
                // Detail images are display-only: the row is disabled whichever source was used.
                setRowEnabled(false);
                break;
            case 2:
                Dictionary contact = ContactViewController.contactAt((ContactViewController) owner, indexPath);
                // The name overlay appears only over a remote photo, with the overlay font only
                // when the resort defines one; a bundled image hides the label.
                if (contact.get("imageUrl") != null)
                {
                    if (ResortApp.resortManager.getOverlayFont() != null)
                    {
                        labelView.setTypeface(ResortApp.resortManager.getOverlayFont());
                    }
                    labelView.setText(GeoUtils.formatName(contact.getString("name")));
                    labelView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(ContactManager.getInstance().loadBitmap(contact.getString("imageUrl"), 0, new IndexPath(indexPath)));
                }
                else
                {
                    labelView.setVisibility(View.GONE);
                    Drawable contactImage = ResortApp.getDrawableByName(contact.getString("image"));
                    imageView.setImageDrawable(contactImage);
                }
                break;
            case 3:
                String imageUrl = ((EventDetailController) owner).event.getString("eventImageURL");
                // Without an event image URL nothing is set on the image view; the row is disabled
                // either way.
                if (imageUrl != null)
                {
                    imageView.setImageBitmap(EventManager.getInstance().loadBitmap(imageUrl, 1, new IndexPath(indexPath)));
                }
                setRowEnabled(false);
                break;
            default:
                // Web-list rows always show the item name over its bundled drawable.
                Dictionary item = ((WebListViewController) owner).dictionaryForSectionRow(indexPath);
                Typeface typeface = ResortApp.resortManager.getOverlayFont();
                if (typeface != null)
                {
                    labelView.setTypeface(ResortApp.resortManager.getOverlayFont());
                }
                labelView.setText(item.getString("name"));
                Drawable itemImage = ResortApp.getDrawableByName(item.getString("image"));
                imageView.setImageDrawable(itemImage);
                break;
        }
    }
}
