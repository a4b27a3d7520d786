/*
 * Shows the members of one leaderboard group as a single-section list and lets the group's owner
 * add or remove members. onCreate finds the group by the name in its arguments and subscribes to
 * the member-update broadcast. That broadcast, pull-to-refresh and the add and remove dialogs all
 * go through the shared LeaderboardManager, and dataUpdated redraws rows from the group
 * dictionary. Owner-only actions depend on the group's is_owner flag.
 */
package com.welriria.apis;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.LeaderboardManager;
import model.Dictionary;
import model.JsonNumber;
import model.ListModel;

import com.welriria.FALLSCREEK.R;

import java.util.ArrayList;

public class GroupMembersFragment extends TableFragment
{
	public Dictionary group;
	public TextView emailField;
	
	public GroupMembersFragment()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LeaderboardManager manager = LeaderboardManager.getInstance();
		String groupName = args.getString("groupName");
		
		// Takes the first membership whose group_name equals the argument. If none matches, group
		// stays null, and the menu, row count and footer check for that.
		ArrayList groups = manager.groupMemberships.items;
		for (Object item : groups)
		{
			Dictionary membership = (Dictionary)item;
			String name = membership.getString("group_name");
			if (name.equals(groupName))
			{
				group = membership;
				break;
			}
		}
		

		// The filter and receiver are only stored here. TableFragment registers them when view
		// state is restored and unregisters them when the view is destroyed, so each member update
		// reloads the list.
		lFilter = new IntentFilter(LeaderboardManager.LEADER_GROUP_MEMBERS_UPDATED_ACTION);
		lReceiver = groupReceiver;
		isGrouped = true;

		// These must be set before the view is built, because TableFragment reads refreshEnabled
		// in onCreateView.
		footersEnabled(true);
		refreshEnabled(true);
	}

	public final BroadcastReceiver groupReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			dataUpdated();
		}
	};
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.leaderboard_group_member, menu);
		
		// Only a group owner keeps the add-member item, and a missing group counts as not owned.
		if (group == null || !group.getBoolean("is_owner"))
		{
			menu.removeItem(R.id.leaderGroupMember);
		}
	    
		pa.configureMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		if (item.getItemId() == R.id.leaderGroupMember)
		{
            	
            	// Builds an email prompt whose Add, Find in Contacts and Cancel buttons go to
            	// listener classes chosen by mode numbers. The field is kept on the fragment so it
            	// is still reachable after this method returns.
            	LayoutInflater inflater = pa.getLayoutInflater();
    			View addressView = inflater.inflate(R.layout.alert_addressview, null);
    			
    			TextView header = (TextView)addressView.findViewById(R.id.message);
    			emailField = (TextView)addressView.findViewById(R.id.phone);
    			header.setText("Enter the member's email address");
    			emailField.setHint("Email address");
    			emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);

    			AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
    			builder.setView(addressView);
    		    builder.setTitle("Add A Group Member");
    		    builder.setPositiveButton("Add", new DialogActionListener(this, 1));
    		    builder.setNegativeButton("Cancel", new DialogButtonListener(3));
    		    builder.setNeutralButton("Find in Contacts", new DialogActionListener(this, 0));
    		    
    		    AlertDialog alert = builder.create();
    		    alert.setOnShowListener(new DialogShowListener(this, 2));
    		    pa.showDialog(alert, "GroupMemberAlert", false, false);
    		    return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Reads the first row of the picked contact and passes its phone NUMBER column to
		// addMemberByEmail as the address. Any failure, such as a null cursor or an empty result,
		// is printed and dropped, and the cursor is closed either way.
		if (requestCode == 121 && resultCode == Activity.RESULT_OK)
		{
			Cursor cursor = null;
			try
			{
				Uri uri = intent.getData();
				cursor = pa.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
	
				int addressColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);   
	
				String address;
				
				cursor.moveToFirst(); 
				address = cursor.getString(addressColumn);
				
				addMemberByEmail(address);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null) cursor.close();
			}
		}
	}

	public void addMemberByEmail(String address)
	{
		// The single address goes into a one-item list as a JsonNumber and is sent along with the
		// group dictionary.
		ListModel emails = new ListModel(1);
		emails.add(new JsonNumber(address));
		
		LeaderboardManager.getInstance().addGroupMembers(emails, group);
	}
	
	@Override
	public int numberOfSections()
	{
		return 1;
	}

	@Override
	public int numberOfRowsInSection(int section)
	{
		int count = 0;
		if (group != null)
		{
			// Rows come from the group's leadGroupMembers list, and a missing group or list gives
			// zero rows.
			ListModel members = (ListModel)group.get("leadGroupMembers");
			if (members != null)
				count = members.items.size();
		}
		return count;
	}

	@Override
	public int viewTypeAt(IndexPath indexPath)
	{
		// With only one section this is always 0, so every row shares one view type.
		return indexPath.section;
	}

	@Override
	public ListRowHolder holderForType(int type)
	{
		ListRowHolder holder = new ListRowViewHolder(this, 2);
		return holder;
	}

	@Override
	public void tappedAt(IndexPath indexPath)
	{
	}

	@Override
	public boolean canEditItemAt(IndexPath indexPath)
	{
		// Swipe removal is offered only when the viewer owns the group and the row's member is not
		// an owner, so owners cannot be removed from this list.
		ListModel members = (ListModel)group.get("leadGroupMembers");
		Dictionary member = (Dictionary)members.get(indexPath.row);

		return (group.getBoolean("is_owner") && !member.getBoolean("is_owner"));
	}
	
	public void removeItemAt(final IndexPath indexPath)
	{
		ListModel members = (ListModel)group.get("leadGroupMembers");
		// The member is captured now, so Remove acts on this dictionary even if rows change while
		// the dialog is open. Cancel gets the index path instead.
		final Dictionary member = (Dictionary)members.get(indexPath.row);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
		builder.setTitle("Really remove " + member.getString("display_name") + " from group?");
		builder.setIcon(R.drawable.ic_dialog_alert);

		   builder.setPositiveButton("Remove", new MemberRemovalListener(this, member, 2));
		   builder.setNegativeButton("Cancel", new MemberRemovalListener(this, indexPath, 1));
		   
		   AlertDialog dialog = builder.create();
		   pa.showDialog(dialog, "RemoveMemberAlert", false, false);
	}
	
	@Override
	public String titleForFooterInSection(int section)
	{
		String result = null;
		// The hint is shown only to the owner, who alone has the add item and swipe removal. Other
		// viewers get null, meaning no footer text.
		if (group != null && group.getBoolean("is_owner"))
			result = "Tap + to add a member. Swipe to remove a member.";
		
		return result;
	}

	@Override
	public void startRefresh()
	{
		// Fetches the group again. ResultCallback mode 2 then ends the refresh indicator, reloads
		// rows on success and ignores errors.
		LeaderboardManager.getInstance().fetchGroup(group, new ResultCallback(this, 2));
	}
}
