package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.core.CamsManager;
import app.core.EventManager;
import app.core.GeoUtils;
import core.ImageLoader;
import app.core.ResortApp;

/**
 * One holder for several tables; type picks both the binding and the host class it casts to, so a
 * mismatched host throws ClassCastException.
 */
public final class ImageViewHolder extends ImageRowHolder
{
    public final int type;
    public final TableFragment host;

    public ImageViewHolder(TableFragment fragment, int i)
    {
        super(fragment);
        type = i;
        host = fragment;
    }

    @Override
    public final void bindRow(IndexPath indexPath)
    {
        switch (type)
        {
            case 0:
                // The section index is used as the cam index. A cam without a loaded image shows
                // the placeholder, and its row is disabled.
                Bitmap camImage = CamsManager.getInstance().getCamImage(indexPath.section);
                Bitmap shownImage = camImage != null ? camImage : CamViewController.placeholderImage((CamViewController) host);
                imageView.setImageBitmap(shownImage);
                setRowEnabled(camImage != null);
                break;
            case 1:
                b6.i_2 dictionary = (b6.i_2) ((TrackTableAdapter) host).data.r(indexPath.section);
                String string = dictionary.B("imageUrl");
                if (string != null)
                {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    IndexPath indexPath2 = new IndexPath(indexPath);
                    Bitmap remoteImage = imageLoader.loadBitmap(string, 1, indexPath2);
                    imageView.setImageBitmap(remoteImage);
                }
                else
                {
                    Drawable fallbackImage = ResortApp.getDrawableByName(dictionary.B("image"));
                    imageView.setImageDrawable(fallbackImage);
                }
                // Image rows of this type are never selectable, whichever image source was used.
                setRowEnabled(false);
                break;
            case 2:
                // Contacts with an imageUrl show the formatted name over the remote image; without
                // one the label is hidden and the drawable named by image is shown.
                b6.i_2 contact = ContactViewController.contactAt((ContactViewController) host, indexPath);
                if (contact.x("imageUrl") != null)
                {
                    if (ResortApp.resortManager.getTypeface() != null)
                    {
                        labelView.setTypeface(ResortApp.resortManager.getTypeface());
                    }
                    labelView.setText(GeoUtils.formatName(contact.B("name")));
                    imageView.setImageBitmap(ImageLoader.getInstance().loadBitmap(contact.B("imageUrl"), 0, new IndexPath(indexPath)));
                }
                else
                {
                    labelView.setVisibility(View.GONE);
                    Drawable contactImage = ResortApp.getDrawableByName(contact.B("image"));
                    imageView.setImageDrawable(contactImage);
                }
                break;
            case 3:
                String imageUrl = ((EventsSection) host).event.B("eventImageURL");
                if (imageUrl != null)
                {
                    EventManager instance = EventManager.getInstance();
                    IndexPath indexPath3 = new IndexPath(indexPath);
                    Bitmap eventImage = EventManager.loadBitmap(imageUrl, 1, indexPath3);
                    imageView.setImageBitmap(eventImage);
                }
                // Event image rows stay disabled whether or not an image URL exists.
                setRowEnabled(false);
                break;
            default:
                // Any type above 3 is bound as a web list row.
                b6.i_2 item = ((WebListViewController) host).dictionaryForSectionRow(indexPath);
                Typeface typeface = ResortApp.resortManager.getTypeface();
                if (typeface != null)
                {
                    labelView.setTypeface(ResortApp.resortManager.getTypeface());
                }
                labelView.setText(item.B("name"));
                Drawable itemImage = ResortApp.getDrawableByName(item.B("image"));
                imageView.setImageDrawable(itemImage);
                break;
        }
    }
}
