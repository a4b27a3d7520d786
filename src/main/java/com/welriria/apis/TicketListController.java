/*
 * Two-section ticket table. Section 0 is a single row that opens a dialog to create a ticket from
 * a code. Section 1 lists TicketManager's tickets, or one placeholder row when there are none.
 * viewTypeAt and holderForType agree on the types: 0 for the create row, 1 for a ticket and 2 for
 * the placeholder. Tapping a ticket pushes a detail page, and removing one saves the list and
 * reloads the table.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import app.core.ResortApp;
import app.core.TicketManager;
import model.Dictionary;
import model.Ticket;

public class TicketListController extends TableFragment
{
	public final BroadcastDispatcher ticketReceiver;
	
	@Override
	public boolean canEditItemAt(IndexPath index)
	{
		// Editing is offered only for ticket rows, never for the placeholder shown when the list
		// is empty.
		return index.section == 1 && TicketManager.getInstance().tickets.size() > 0;
	}
	
	public static TicketListController newInstance(Dictionary page)
	{
		return new TicketListController();
	}
	
	public TicketListController()
	{
		super();
		ticketReceiver = new BroadcastDispatcher(this, 16);
	}
	
	@Override
	public int numberOfSections()
	{
		return 2;
	}
	
	@Override
	public ListRowHolder holderForType(int type)
	{
		if (type==0)
			return new SectionRowHolder(this, 0);
		if (type==1)
			return new SectionRowHolder(this, 1);
		
		return new EmptyRow(this, 2);
	}
	
	@Override
	public int numberOfRowsInSection(int section)
	{
		if (section==0)
			return 1;
		
		// Section 1 always has at least one row, so the placeholder can appear. For example, 0
		// tickets give 1 row and 3 tickets give 3 rows.
		return TicketManager.getInstance().tickets.size() > 0 ? TicketManager.getInstance().tickets.size() : 1;
	}
	
	@Override
	public int viewTypeAt(IndexPath index)
	{
		return
				index.section == 1 ?
				(TicketManager.getInstance().tickets.size() > 0 ? 1 : 2) :
				0;
	}
	
	@Override
	public String titleForHeaderInSection(int section)
	{
		return section==1 ? "Saved Tickets" : null;
	}
	
	@Override
	public void tappedAt(IndexPath index)
	{
		switch (index.section)
		{
		case 0:
			TicketCodeDialogFragment dialog = new TicketCodeDialogFragment();
			final Bundle createArgs = new Bundle();
			dialog.setArguments(createArgs);
			// The arguments are filled after setArguments, which works because the dialog keeps
			// this same Bundle object.
			createArgs.putString("pageTitle", "Create Ticket");
			
			pa.showDialogFragment(dialog, "createTicket");
			break;
			
		case 1:
			final TicketDetailFragment detailFragment = new TicketDetailFragment();
			final Bundle detailArgs = new Bundle();
			detailFragment.setArguments(detailArgs);
			detailArgs.putString("pageTitle", "Ticket");
			// ticketID is the row index, which is the ticket's position in TicketManager's list.
			detailArgs.putInt("ticketID", index.row);
			
			pa.pushFragment(detailFragment, "showTicket");
			break;
		}
	}
	
	@Override
	public void removeItemAt(IndexPath index)
	{
		// delete this ticket
		Ticket ticket = index.section == 1 ? (Ticket) TicketManager.getInstance().tickets.get(index.row) : null;
		
		// After removal the list is saved and dataUpdated reloads the table. Emptying the list
		// this way brings back the placeholder row.
		TicketManager.getInstance().tickets.remove(ticket);
		TicketManager.getInstance().saveTicketList();
		
		dataUpdated();
	}
	
	@Override
	public void startRefresh()
	{
		// With no tickets there is nothing to query, so the refresh ends at once.
		if (TicketManager.getInstance().tickets.size() > 0)
			TicketManager.getInstance().queryMediaUsage();
		else
			endRefresh();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Usage is queried on every resume, not only when the user refreshes.
		TicketManager.getInstance().queryMediaUsage();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		ResortApp.logScreenView("Action" ,"Tickets");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The filter and receiver are set before configureFromDictionary and refreshEnabled run.
		// The tickets-updated notice from TicketManager then goes to ticketReceiver.
		lFilter = new IntentFilter(TicketManager.NOTE_TICKETS_UPDATED);
		lReceiver = ticketReceiver;
		
		configureFromDictionary( TicketManager.getInstance().ticketsData );
		refreshEnabled(true);
	}
}
