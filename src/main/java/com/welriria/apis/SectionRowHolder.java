/*
 * Binds one of three row contents, chosen by the view type fixed at construction. Type 0 is a
 * fixed prompt to create a ticket from a code. Type 1 shows the saved ticket at the row index with
 * its title, optional alias and code, and enables the row only for ACTIVE tickets. Any other type
 * shows season totals from the track log day summary.
 */
package com.welriria.apis;

import android.graphics.Color;
import android.widget.TextView;

import app.core.TrackingStats;
import app.core.GeoUtils;
import app.core.ResortApp;
import app.core.TicketManager;
import app.core.TrackLogManager;
import model.Ticket;

public final class SectionRowHolder extends ContentRow
{
	public final int viewType;
	
	public SectionRowHolder(TableFragment adapter, int viewType)
	{
		super(adapter, 0);
		this.viewType = viewType;
	}
	
	@Override
	public void bindRow(IndexPath index)
	{
		switch (viewType)
		{
		case 0:
			((TextView) primaryView).setText("Create Ticket From Ticket Code");
			((TextView) secondaryView).setText("");
			break;
			
		case 1:
		{
			TextView secondaryView = (TextView) this.secondaryView;
			TextView primaryView = (TextView) this.primaryView;
			
			// The row number is used directly as the position in TicketManager's ticket list, so
			// row 0 of section 1 is the first ticket.
			Ticket item = (index.section == 1) ? (Ticket) TicketManager.getInstance().tickets.get(index.row) : null;
			
			final String alias = item.alias;
			final String code = item.code;
			
			// With an alias, the second line is the alias followed by the bracketed code. Without
			// one, it is only the bracketed code.
			if (alias != null)
				primaryView.setText(item.title() + "\n" + item.alias + " [" + code + "]");
			else
				primaryView.setText(item.title() + "\n[" + code + "]");
			
			if (item.status.equals("ACTIVE"))
			{
				secondaryView.setText(item.statusText() + "\nTap to open your Direct-To-Lift code");
				setRowEnabled(true);
			}
			else
			{
				secondaryView.setText(item.statusText());
				setRowEnabled(false);
			}
			break;
		}
			
		default:
		{
			TextView textView = (TextView) secondaryView;
			TrackingStats total = TrackLogManager.instance.daySummary;
			
			textView = (TextView) primaryView;
			// The singular "day" is used only when dayCount is exactly 1, so both 0 and 2 read
			// "days".
			textView.setText( String.format(total.dayCount == 1 ? "%s (%d day total)" : "%s (%d days total)",
					TrackLogManager.currentSeasonName(),
					total.dayCount) );
			textView.setTextColor( Color.BLUE );
			
			textView = (TextView) secondaryView;
			// Downhill logging shows distance and run count only; otherwise vertical drop is
			// added. Distance is divided by 1000 before formatting, so 12500 is passed as 12.5.
			if (ResortApp.resortManager.downhillLogging)
				textView.setText( String.format("Distance: %s, Treks: %d",
					GeoUtils.formatDistance(total.totalDistance/1000f, true),
					total.totalRuns) );
			else
				textView.setText( String.format("Vertical: %s, Distance: %s, Lifts/Runs: %d",
					GeoUtils.formatLength(total.totalDrop, true),
					GeoUtils.formatDistance(total.totalDistance/1000f, true),
					total.totalRuns) );
			break;
		}
		}
	}
}
