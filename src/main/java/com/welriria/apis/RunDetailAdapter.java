/*
 * Lists a run's choices as checkbox rows in a list dialog. The run's values dictionary gives both
 * the row count and each label, keyed by row position as a string, and its state integer marks the
 * one checked row. Row views are recycled through a holder kept as the view tag.
 */
package com.welriria.apis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import model.Dictionary;

import com.welriria.FALLSCREEK.R;

public final class RunDetailAdapter extends BaseAdapter
{
	public final Dictionary run;
	public final LayoutInflater inflater;

	public final ListDialogFragment owner;

	public RunDetailAdapter(ListDialogFragment owner, Dictionary run)
	{
		this.owner = owner;
		this.run = run;
		inflater = LayoutInflater.from(owner.host);
	}
	
	@Override
	public int getCount()
	{
		// The count is the size of values, so its keys must run from "0" to size-1 for every row
		// to find a label.
		Dictionary values = (Dictionary)run.get("values");
		return values.map.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		RunDetailCheckHolder holder;

		// For example, position 2 reads the label stored under "2" and is checked only when state
		// is 2.
		final String index = Integer.toString(position);

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.listrow_rundetailcheck, parent, false);

			holder = new RunDetailCheckHolder();
			holder.title = convertView.findViewById(R.id.row1Text);
			holder.checkBox = convertView.findViewById(R.id.checkBox);

			convertView.setTag(holder);
		}
		else
			holder = (RunDetailCheckHolder)convertView.getTag();
		// Set on every bind, so a recycled row reports its current position.
		holder.checkBox.setOnClickListener(new OptionClickListener(this, position, 0));

		Dictionary values = (Dictionary)run.get("values");
		holder.title.setText(values.getString(index));
		holder.checkBox.setChecked(run.getInt("state") == position);
		
		return convertView;
	}
}
