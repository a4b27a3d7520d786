package com.welriria.apis;

import android.view.View;

import app.core.KeyHelper;
import model.NumberValue;

/**
 * Kind 0 handles a choice-list row; any other kind passes the index to a MapViewController as a map
 * choice.
 */
public final class OptionClickListener implements View.OnClickListener
{
	public final Object target;
	public final int listIndex;
	public final int kind;
	
	public OptionClickListener(Object target, int listIndex, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.listIndex = listIndex;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (kind)
		{
		case 0:
			RunDetailAdapter adapter = (RunDetailAdapter) target;
			
			int index;
			// "state" is written on every tap, even when the selection does not change. The dialog
			// is dismissed in both cases.
			adapter.run.put(new NumberValue(index=listIndex), "state");
			String defaultKey;
			
			// selection changed
			if (index != adapter.owner.selectedIndex)
			{
				// The result bundle, the saved default and the published result are handled only
				// when the selection changed.
				defaultKey = adapter.run.getString("defaultKey");
				
				// supply result parameters in Bundle
				adapter.owner.resultBundle.putInt("index", index);
				adapter.owner.resultBundle.putString("defaultKey", defaultKey);
				
				// save value to resort manager
				if (defaultKey != null)
				{
					// With saveAsDictionary set, the whole run dictionary is stored under the key
					// instead of the index. Without a defaultKey nothing is stored, but the result
					// is still published.
					if (adapter.run.getBoolean("saveAsDictionary"))
						KeyHelper.putJson(adapter.run,
								defaultKey);
					else
						KeyHelper.putInt(index,
								defaultKey);
				}
				
				// publish result for change listener
				adapter.owner.getParentFragmentManager()
						.setFragmentResult("ChoiceListController",
								adapter.owner.resultBundle);
			}
			
			adapter.owner.dismiss();
			break;
			
		default:
			MapViewController mapController = (MapViewController) target;
			mapController.setMap(listIndex);
			break;
		}
	}
}
