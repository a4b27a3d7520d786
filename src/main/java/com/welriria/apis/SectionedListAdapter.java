package com.welriria.apis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welriria.FALLSCREEK.R;

/**
 * Adapter to convert table fragment with sections and headers/footers
 * to a RecyclerView flat list.
 *
 * Begin with the first section and count all the rows in the section.
 * If we have reached the requested list position, the position is the one required.
 * Add this to the number of rows.
 * If the next position is past the number of rows in this section,
 * the list position then applies to the next section.
 */
public final class SectionedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public final TableFragment table;
	/**
	 * The same IndexPath is returned by every indexAt call and overwritten by the next one, so
	 * callers must copy its fields if they need to keep them.
	 */
	public final IndexPath indexHolder = new IndexPath();
	
	/**
	 * These three flags hold only 0 or 1 so that they can be added straight into row counts and
	 * positions.
	 */
	public int hasSectionHeaders;
	public int hasSectionFooters;
	public int hasTopRow;
	public int itemCount;
	public Integer[] sectionRowCounts;
	
	public SectionedListAdapter(TableFragment table)
	{
		this.table = table;
		updateCounts();
		notifyDataSetChanged();
	}
	
	public void updateCounts()
	{
		hasTopRow = table.tableHeaderEnabled ? 1 : 0;
		hasSectionHeaders = table.headersEnabled ? 1 : 0;
		hasSectionFooters = table.footersEnabled ? 1 : 0;
		// With the top row, headers and footers on and sections of 3 and 0 rows, the count is 1 +
		// (3+1+1) + (0+1+1) = 8.
		itemCount = hasTopRow;
		
		sectionRowCounts = new Integer[table.numberOfSections()];
		for (int i=0; i<sectionRowCounts.length; i++)
		{
			sectionRowCounts[i] = table.numberOfRowsInSection(i);
			itemCount += sectionRowCounts[i] + hasSectionHeaders + hasSectionFooters;
		}
	}
	
	// Item id is the list position
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * View type for a list position.
	 * Optimisation, row view types must start at 0 for this to work.
	 * 
	 * Table header is -106
	 * Section headers are -102, hidden section headers -103
	 * Section footers are -104, hidden section footers -105
	 * Other negative types come from headerTypeForSection
	 */
	@Override
	public int getItemViewType(int position)
	{
		IndexPath idx = indexAt(position);
		
		// Section rows go through the table's row types, which must be 0 or more so that they
		// never clash with the negative header and footer types.
		if (idx.row >= 0)
			return table.viewTypeAt(idx);
		
		return idx.row;
	}
	
	// Binds the row at a list position
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		((ListRowHolder)holder).bindRow( indexAt(position) );
	}
	
	// Creates the holder for a view type
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Types of 0 or more are rows. Types from -50 to -1 are custom headers. The fixed header
		// and footer types are below -100.
		if (viewType >= 0)
			return table.holderForType(viewType);
		
		// Negative types from headerTypeForSection must stay in -50..-1 to reach headerForType.
		if (viewType >= TableFragment.USERBASEHEADER)
		{
			return table.headerForType(viewType);
		}
		
		if (viewType==TableFragment.DEFAULTSECTIONHEADER)
		{
			View v = table.vInflater.inflate(table.isGrouped ? R.layout.listheader_sectioned_grouped : R.layout.listheader_sectioned, table.recyclerView, false);
			return new TextRowViewHolder(this, (TextView)v, 1);
		}
		
		if (viewType==TableFragment.EMPTYSECTIONHEADER)
		{
			View v = table.vInflater.inflate(R.layout.listheader_empty, table.recyclerView, false);
			return new TextRowViewHolder(this, (TextView)v, 1);
		}
		
		if (viewType==TableFragment.SECTIONFOOTER)
		{
			View v = table.vInflater.inflate(table.isGrouped ? R.layout.listfooter_sectioned_grouped : R.layout.listfooter_sectioned, table.recyclerView, false);
			return new TextRowViewHolder(this, (TextView)v, 0);
		}
		
		if (viewType==TableFragment.EMPTYSECTIONFOOTER)
		{
			View v = table.vInflater.inflate(R.layout.listheader_empty, table.recyclerView, false);
			return new TextRowViewHolder(this, (TextView)v, 0);
		}
		
		if (viewType==TableFragment.TABLEHEADER)
		{
			return new RowHolder(this);
		}
		
		return null;
	}
	
	// Item count
	@Override
	public int getItemCount()
	{
		return itemCount;
	}
	
	/**
	 * A row of 0 or more is a row inside the section; a negative row is already a view type. The
	 * shared indexHolder is reset and filled on every call.
	 */
	public IndexPath indexAt(int listPosition)
	{
		indexHolder.section = 0;
		int rowCount = hasTopRow; // add offset of table header
		int sectionCount;
		
		// If position is 0 and we have a table header, return the table header.
		if (listPosition==0 && hasTopRow>0)
		{
			// The table header reports section 0 with row -106.
			indexHolder.row = TableFragment.TABLEHEADER;
			return indexHolder;
		}
		
		while (true)
		{
			if (indexHolder.section >= sectionRowCounts.length)
				break;
			
			if (hasSectionHeaders>0)
			{
				// Header offset row
				if (rowCount == listPosition)
				{
					// Is section header
					final int viewType = table.headerTypeForSection(indexHolder.section);
					if (viewType == TableFragment.AUTOMATICHEADER) // default text header
					{
						String title = table.titleForHeaderInSection(indexHolder.section);
						// A header is hidden when it has no title. It is also hidden for the first
						// section when its title is empty and showFirstHeader is off.
						if (title==null || (indexHolder.section==0 && !table.showFirstHeader && title.length()==0) )
							indexHolder.row = TableFragment.EMPTYSECTIONHEADER; // hide in-section header
						else
							indexHolder.row = TableFragment.DEFAULTSECTIONHEADER; // header row type
					}
					else
						indexHolder.row = viewType;
					
					return indexHolder;
				}
				
				rowCount += hasSectionHeaders;
			}
			
			// Index is inside section rows?
			sectionCount = rowCount + sectionRowCounts[indexHolder.section];
			// With the top row, headers and footers on and sections of 3 and 2 rows, position 7
			// falls here as section 1, row 0: 0 is the top row, 1 the header, 2-4 the rows, 5 the
			// footer and 6 the next header.
			if (sectionCount > listPosition)
			{
				indexHolder.row = listPosition - rowCount;
				return indexHolder;
			}
			
			rowCount += sectionRowCounts[indexHolder.section];
			
			if (hasSectionFooters>0)
			{
				// Footer offset row
				if (rowCount == listPosition)
				{
					final String title = table.titleForFooterInSection(indexHolder.section);
					if (title == null)
						indexHolder.row = TableFragment.EMPTYSECTIONFOOTER; // no footer title=hidden footer
					else
						indexHolder.row = TableFragment.SECTIONFOOTER; // footer row type
					
					return indexHolder;
				}
				
				rowCount += hasSectionFooters;
			}
			
			indexHolder.section++;
		}
		
		// Reached only for positions past the last section, that is, at or beyond itemCount.
		throw new ArrayIndexOutOfBoundsException(rowCount);
	}
	
	/** A copy of indexAt's path that callers may keep, or null for a position past the list. */
	public IndexPath indexPathAt(int listPosition)
	{
		return listPosition >= 0 && listPosition < itemCount ? new IndexPath(indexAt(listPosition)) : null;
	}
	
	public int positionOf(IndexPath idx)
	{
		// This starts past the top row and the first header, so row 0 of section 0 maps to pos.
		int pos = hasTopRow + hasSectionHeaders;
		
		for (int i=0; i < sectionRowCounts.length; i++)
		{
			final int secCount = sectionRowCounts[i];
			
			if (i == idx.section)
			{
				// A negative row maps to the header slot just before the section's first row. In
				// the 3-and-2 example, section 1's header is 6.
				if (idx.row < 0)
					return pos-1;
				
				if (secCount > idx.row)
					return pos+idx.row;
				
				// requested row is past section row count
				break;
			}
			
			pos += secCount + (hasSectionFooters) + (hasSectionHeaders);
		}
		
		throw new ArrayIndexOutOfBoundsException(pos);
	}
}
