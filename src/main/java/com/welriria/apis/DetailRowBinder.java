/*
 * Fills one detail row for several kinds of list, with kind naming the controller that owner is
 * cast to: 0 trails, 1 contact entries, 2 events, 3 lifts, and any other value trail info rows.
 * bindRow asks that controller for the row's data by IndexPath and writes the label, the detail
 * text and, for trails and lifts, the icon. It also sets the enabled state for contact, lift and
 * trail info rows.
 */
package com.welriria.apis;

import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import app.core.EventManager;
import app.core.GeoUtils;
import app.core.LiftStatusManager;
import app.core.ResortApp;
import model.Dictionary;

/**
 * Always built with content type 0, so primaryView and secondaryView are TextViews and cellImage is
 * the cell ImageView. kind decides which controller owner is cast to.
 */
public final class DetailRowBinder extends ContentRow
{
	public final int kind;
	
	public DetailRowBinder(final TableFragment adapter, final int kind)
	{
		super(adapter, 0);
		this.kind = kind;
	}
	
	@Override
	public final void bindRow(final IndexPath indexPath)
	{
		switch (this.kind)
		{
			case 0:
				final TrailViewController trailController = (TrailViewController) this.owner;
				final Dictionary dictionary = trailController.dictionaryForSectionRow(indexPath);
				((TextView) this.primaryView).setText(dictionary.getString("name"));
				// Without a subtitle, the distance in "hc_miles" is formatted using the
				// controller's siUnits setting.
				String subtitle = dictionary.getString("subtitle");
				if (subtitle == null)
					subtitle = GeoUtils.formatDistance(dictionary.getString("hc_miles"), trailController.siUnits);
				
				((TextView) this.secondaryView).setText(subtitle);
				((ImageView) this.cellImage).setImageDrawable(ResortApp.getDrawableByName(dictionary.getString("image")));
				break;
			case 1:
				TextView detailView = (TextView) this.secondaryView;
				TextView headingView = (TextView) this.primaryView;
				final ContactDetailController details = (ContactDetailController) this.owner;
				// The contact is picked by section, and rowKeyAt chooses which of its keys this
				// row shows.
				final Dictionary contact = details.data.getObject(indexPath.section);
				final String key = details.rowKeyAt(indexPath);
				// A key not matched below sets neither text, so the row keeps what an earlier
				// binding of this holder left.
				if (key.equals("number"))
				{
					headingView.setText("Phone.");
					detailView.setText(contact.getString(key) + ".  Tap to place a call");
				}
				else if (key.equals("sms"))
				{
					headingView.setText("Text Message");
					detailView.setText(contact.getString(key) + ".  Tap to send message");
				}
				else if (key.equals("mailto"))
				{
					headingView.setText("Email");
					detailView.setText(contact.getString(key));
				}
				else if (key.equals("url"))
				{
					headingView.setText("Web");
					detailView.setText("Go to web page");
				}
				else if (key.equals("online_ordering"))
				{
					headingView.setText("Order Online");
					detailView.setText("Place Your Order");
				}
				else if (key.equals("rect"))
				{
					headingView.setText("Map");
					detailView.setText("See location on base area map");
				}
				else if (key.equals("z_reservations"))
				{
					headingView.setText("Reservations");
					detailView.setText("Make a reservation");
				}
				else if (key.equals("menu"))
				{
					headingView.setText(contact.getString("title"));
					// An empty or missing "title" falls back to the menu string resource.
					if (android.text.TextUtils.isEmpty(headingView.getText()))
						headingView.setText(details.getString(R.string.menu));
					
					detailView.setText(null);
				}
				else if (key.equals("placeId"))
				{
					headingView.setText("Google Maps");
					detailView.setText("Get directions from your current location");
				}
				
				// On a tablet, "number" and "sms" rows are disabled; every other key, and every
				// key on a phone, stays enabled.
				final boolean enabled = ! ResortApp.isTablet || (! key.equals("number") && ! key.equals("sms"));
				this.setRowEnabled(enabled);
				break;
			case 2:
				detailView = (TextView) this.secondaryView;
				headingView = (TextView) this.primaryView;
				final EventViewController eventController = (EventViewController) this.owner;
				final Dictionary eventDictionary = eventController.dictionaryForSectionRow(indexPath);
				// "titleFirst" decides whether the title or the display date goes in the heading;
				// the other one goes in the detail.
				if (EventManager.getInstance().eventsData.getBoolean("titleFirst"))
				{
					headingView.setText(eventDictionary.getString("eventTitle"));
					detailView.setText(eventDictionary.getString("eventDisplayDate"));
				}
				else
				{
					headingView.setText(eventDictionary.getString("eventDisplayDate"));
					detailView.setText(eventDictionary.getString("eventTitle"));
				}
				
				break;
			case 3:
				final ImageView iconView = (ImageView) this.cellImage;
				final Dictionary liftDictionary = ((LiftsViewController)this.owner).dictionaryForSectionRow(indexPath);
				String liftHours = null;
				// liftImage is a drawable resource id, and a value of zero or below clears the
				// icon. status indexes iconColors and liftStatusLabels, so it must fall within
				// both arrays.
				final int liftIconResource = liftDictionary.getInt("liftImage");
				final int status = liftDictionary.getInt("status");
				if (liftIconResource > 0)
				{
					final ResortApp resortApp = ResortApp.instance;
					iconView.setImageDrawable(resortApp.getDrawable(liftIconResource));
					iconView.setColorFilter(LiftStatusManager.iconColors[status]);
					iconView.setPadding(10, 10, 20, 10);
				}
				else
					iconView.setImageBitmap(null);
				
				((TextView) this.primaryView).setText(GeoUtils.formatName(liftDictionary.getString("name")));
				final StringBuilder stringBuilder = new StringBuilder();
				// When present, "difficulty" replaces the status label as the start of the detail
				// text.
				if (liftDictionary.get("difficulty") != null)
					stringBuilder.append(liftDictionary.getString("difficulty"));
				else
					stringBuilder.append(LiftStatusManager.liftStatusLabels[status]);
				
				// liftHours first holds the key to read the hours from: "liftHours" if present,
				// otherwise "times". It is later reused for the wait time and the message.
				if (liftDictionary.get("liftHours") == null)
					liftHours = "times";
				else
					liftHours = "liftHours";
				
				final String hours = liftDictionary.getString(liftHours);
				// With label L and hours "9-4", status 1 gives "L 9-4" and status 0 or 5 gives "L
				// (Hours 9-4)". Other statuses leave the hours out.
				if (hours != null && ! hours.isEmpty())
				{
					if (status == 1)
						stringBuilder.append(" ".concat(hours));
					else if (status == 0 || status == 5)
						stringBuilder.append(" (Hours " + hours + ")");
				}
				
				// A wait time is added only for status 1; for example, "10 min" appends ".  10 min
				// wait".
				if (status == 1)
				{
					liftHours = liftDictionary.getString("waitTime");
					if (liftHours != null)
						stringBuilder.append(".  " + liftHours + " wait");
				}
				
				if (liftDictionary.get("liftMessage") != null)
				{
					liftHours = liftDictionary.getString("liftMessage");
					if (! liftHours.isEmpty())
						stringBuilder.append(". ".concat(liftHours));
				}
				
				// The row is tappable only when the lift has a "maps" or a "url" entry.
				final boolean disabled = liftDictionary.get("maps") == null && liftDictionary.get("url") == null;
				this.setRowEnabled(! disabled);
				((TextView) this.secondaryView).setText(stringBuilder);
				break;
			default:
				final TrailInfoController trailInfo = (TrailInfoController) this.owner;
				// rows holds key names into data; each row shows one value.
				final String ruleName = (String) trailInfo.rows.get(indexPath.row);
				// Only "hf_slope" gets a label here. Any other key keeps whatever label the holder
				// already had.
				if (ruleName.equals("hf_slope"))
					((TextView) this.primaryView).setText("Gradient");
				
				((TextView) this.secondaryView).setText(trailInfo.data.getString(ruleName));
				this.setRowEnabled(false);
		}
	}
}
