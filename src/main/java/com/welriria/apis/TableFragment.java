/*
 * Base fragment for sectioned RecyclerView lists. Subclasses supply section and row counts, view
 * types, row holders and edit rights, and the SectionedListAdapter built in resetAdapter maps
 * these to flat positions. Setup flags such as refreshEnabled belong in a subclass's onCreate,
 * because onCreateView reads them. A subclass's lReceiver is registered when view state is
 * restored and unregistered when the view is destroyed.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.ResortApp;
import model.Dictionary;
import app.main.MainActivity;
import app.ui.SwipeHelper;
import app.widget.ChildScrollCallback;

import com.welriria.FALLSCREEK.R;

public abstract class TableFragment extends Fragment implements View.OnClickListener
{

	protected static final int USERBASEHEADER = -50;
	protected static final int AUTOMATICHEADER = -101;
	protected static final int DEFAULTSECTIONHEADER = -102;
	protected static final int EMPTYSECTIONHEADER = -103;
	protected static final int SECTIONFOOTER = -104;
	protected static final int EMPTYSECTIONFOOTER = -105;
	protected static final int TABLEHEADER = -106;
	
	protected int resID;
	protected LayoutInflater vInflater;
	protected boolean collapsible;
	protected boolean[] collapsibleSections;
	
	protected boolean prefersOpaqueCells;
	protected MainActivity pa;
	protected RecyclerView recyclerView;
	protected SectionedListAdapter rootAdapter;
	protected final View.OnClickListener listener = this;
	protected boolean isGrouped = false;
	protected boolean showFirstHeader = false;
	protected boolean showSeparator = true;
	protected Drawable moreImage;
	
	/**
	 * This is resolved when the fragment object is constructed, so ResortApp.instance must already
	 * exist.
	 */
	protected int defaultTintColor = ResortApp.instance.getColor(R.color.themeColor);

	boolean tableHeaderEnabled = false;
	boolean headersEnabled = true;
	boolean footersEnabled = false;
	
	private boolean refreshEnabled = false;
	protected SwipeRefreshLayout refreshView;

	protected Bundle args;
	private SwipeHelper swipeHelper;

	protected IntentFilter lFilter;
	public BroadcastReceiver lReceiver;
	private String backgroundImageName;
	private String headerText;
	private String headerImage;
	private int backgroundResourceID;
	long lastClickTime;
	
	public static final String kPlistKey = "propertyList";
	public static final String kBackgroundImage = "backgroundImage";
	
	/**
	 * Attaching an empty Bundle keeps args non-null from construction. onCreate reads it again
	 * because a recreated fragment can be given its saved arguments after the constructor runs.
	 */
	public TableFragment()
	{
		this.setArguments(new Bundle());
		args = getArguments();
	}
		
	@Override
	public void onClick(View v)
	{}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	 
	    this.pa = (MainActivity)getActivity();
	    args = getArguments();
	    
	    moreImage = ResortApp.instance.getDrawable(R.drawable.more);
	    
		resID = R.layout.fragview_recycle;

	    setHasOptionsMenu(true);
	}
		
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		pa.getClass();
		// Empties the menu; subclasses call this first and then inflate their own items, as
		// GroupMembersFragment does.
		menu.clear();
	}
	
	@Override
	public void onDestroyView()
	{
		// This pairs with the registration in onViewStateRestored, so the receiver listens only
		// while a view exists. lReceiver must be set before the view is built for either to
		// happen.
		if (lReceiver != null)
			ResortApp.broadcaster.unregisterReceiver(lReceiver);
		
		super.onDestroyView();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);

		if (lReceiver != null)
			ResortApp.broadcaster.registerReceiver(lReceiver, lFilter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
	{
        View view = inflater.inflate(resID, container, false);
        
        // The refresh view is wired only when refreshEnabled was set before this call. Otherwise
        // refreshView stays null.
        if (refreshEnabled)
        {
        	refreshView = view.findViewById(R.id.swipe);
            refreshView.setProgressViewOffset(false, 0, 180);
            refreshView.setEnabled(true);
            refreshView.setOnRefreshListener(new FragmentResultListener(this, 2));
            refreshView.setOnChildScrollUpCallback(new ChildScrollCallback(6));
        }
        
		recyclerView = view.findViewById(R.id.recycle);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	
		// A background image comes first, and the list goes transparent so the image shows.
		// Without an image, a collapsible table gets the theme color and opaque cells.
		if (backgroundImageName != null)
		{
			ImageView bg = view.findViewById(R.id.tableBackground);
			bg.setImageDrawable(ResortApp.getDrawableByName(backgroundImageName));
			
			recyclerView.setBackgroundColor(Color.TRANSPARENT);
		}
		else if (collapsible)
		{
			recyclerView.setBackgroundColor(ResortApp.instance.getColor(R.color.themeColor));
			prefersOpaqueCells = true;
		}
		
		vInflater = inflater;
		
		if (showSeparator)
			recyclerView.addItemDecoration(new DividerDecoration(pa));

		// One TableSwipeHelper acts as both the touch listener and the ItemTouchHelper callback,
		// with its owner and list set before it is attached.
		TableSwipeHelper helper = new TableSwipeHelper(this, pa);
		swipeHelper = helper;
		helper.owner = this;
		helper.recyclerView = recyclerView;
		recyclerView.setOnTouchListener(helper.touchListener);
		new ItemTouchHelper(helper).attachToRecyclerView(helper.recyclerView);
				
		resetAdapter();
		
		return view;
	}

	public void resetAdapter()
	{
		// Each reset sizes the collapse flags to the current section count, with all flags false
		// again.
		collapsibleSections = new boolean[numberOfSections()];

		rootAdapter = new SectionedListAdapter(this);
		recyclerView.setAdapter(rootAdapter);
	}
	
	public boolean canEditItem(RecyclerView.ViewHolder holder)
	{
	    // A holder whose row cannot be found, or whose row index is negative, is never editable.
	    // Only otherwise is the subclass asked.
	    IndexPath indexPath = ((ListRowHolder)holder).findCurrentRow();
		return indexPath != null && indexPath.row >= 0 && canEditItemAt(indexPath);
	}
	
	public abstract int numberOfSections();
	
	
	public abstract int numberOfRowsInSection(int section);

	public void configureFromDictionary(Dictionary rootDict)
	{
		// This must run before onCreateView for the background image to be used. A headerView key
		// turns the table header on and loads its text and image; without that key the header
		// settings are left unchanged.
		if (rootDict != null)
		{
			//extract options for self
			backgroundImageName = rootDict.getString(kBackgroundImage);

			if (rootDict.getString("headerView") != null)
			{
				this.tableHeaderEnabled = true;
				headerText = rootDict.getString("headerText");
				headerImage = rootDict.getString("headerImage");
			}
		}
	}
	

	public static String getHeaderText(TableFragment table)
	{
		return table.headerText;
	}
	
	public static String getHeaderImage(TableFragment table)
	{
		return table.headerImage;
	}
	
	public void tableHeaderEnabled(boolean enabled)
	{
		this.tableHeaderEnabled = enabled;
	}
	
	public void headersEnabled(boolean enabled)
	{
		headersEnabled = enabled;
	}
	
	public void footersEnabled(boolean enabled)
	{
		footersEnabled = enabled;
	}

	public void refreshEnabled(boolean enabled)
	{
		refreshEnabled = enabled;
	}
	
	public int headerTypeForSection(int section)
	{
		return AUTOMATICHEADER;
	}
	
	public ListRowHolder headerForType(int viewType)
	{
		return null;
	}
	
	public String titleForHeaderInSection(int section)
	{
		return null;
	}
	public String titleForFooterInSection(int section)
	{
		return null;
	}
	
	public void tappedHeaderAt(int section)
	{
		
	}
	
	public void tappedAccessoryAt(IndexPath indexPath)
	{
		
	}

	public abstract void tappedAt(IndexPath index_path);
	
	public void scrollToSectionRow(IndexPath indexPath)
	{
		int position = rootAdapter.positionOf(indexPath);
		recyclerView.scrollToPosition(position);
	}
	
	public int viewTypeAt(IndexPath indexPath)
	{
		return 0;
	}

	public abstract ListRowHolder holderForType(int holder);
	
	public boolean canEditItemAt(IndexPath indexPath)
	{
		return false;
	}
	
	public void cancelDelete(IndexPath indexPath)
	{
		int position = rootAdapter.positionOf(indexPath);
		rootAdapter.notifyItemChanged(position);
	}
	
	public void removeItemAt(IndexPath indexPath)
	{
		//inheritors will override
	}
	
	public void dataUpdated()
	{
		// Counts are recomputed first so the full notify sees the new item count.
		rootAdapter.updateCounts();
		rootAdapter.notifyDataSetChanged();
		ResortApp.toggleSpinner(null);
	}

	public void reloadRow(IndexPath indexPath)
	{
		int position = rootAdapter.positionOf(indexPath);
		rootAdapter.notifyItemChanged(position);
	}
	
	public void reloadRowAtPosition(int position)
	{
		rootAdapter.notifyItemChanged(position);
	}

	/**
	 * Replaces one section's header and rows in place. Position starts after the top row and first
	 * header, then adds each earlier section's rows, footer and next header, and steps back one to
	 * land on the target's header. Example: no top row, headers on, footers off, counts {3,2},
	 * section 1: start at 1, then 1+3+0+1=5, minus 1 gives 4. So 3 items (2 rows plus the header)
	 * are removed at 4, and the new row count plus 1 is inserted there. Negative sections are
	 * ignored.
	 */
	public void reloadSection(int section)
	{
		if (section >= 0)
		{
			int position = rootAdapter.hasTopRow + rootAdapter.hasSectionHeaders;
			for (int i = 0; i < rootAdapter.sectionRowCounts.length; i++)
			{
				int count = rootAdapter.sectionRowCounts[i];
				if (i == section)
				{
					position--;
					// itemCount is lowered before the removal notice so the adapter's size agrees
					// with it.
					rootAdapter.itemCount -= rootAdapter.sectionRowCounts[section] + 1;
					rootAdapter.notifyItemRangeRemoved(position, rootAdapter.sectionRowCounts[section] + 1);
					
					rootAdapter.updateCounts();
					rootAdapter.notifyItemRangeInserted(position, numberOfRowsInSection(section) + 1);
					
					return;
				}
				else
					position += count + rootAdapter.hasSectionFooters + rootAdapter.hasSectionHeaders;
			}
			// the section lies past the last known section
			throw new ArrayIndexOutOfBoundsException(position);
		}
	}

	public void tappedButtonAt(IndexPath indexPath, String buttonName)
	{
	}
	
	public void startRefresh()
	{
		//over-ride to implement
	}
	
	public void endRefresh()
	{
		// Does nothing when refresh was never enabled, since refreshView is then null.
		if (refreshView != null)
		{
			refreshView.setRefreshing(false);
		}
	}
	
	public ListRowHolder viewForSectionRow(IndexPath indexPath)
	{
		int position = rootAdapter.positionOf(indexPath);
		// Returns null when that position has no bound holder, such as a row scrolled out of view.
		return (ListRowHolder)recyclerView.findViewHolderForAdapterPosition(position);
	}
}
