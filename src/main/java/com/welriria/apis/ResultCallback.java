/*
 * Finishes an asynchronous request for one of three screens, chosen by mode. Mode 0 toasts a track
 * detail's successful post. Mode 1 and all other modes end a group list or group member refresh
 * and reload on success. Errors raise an alert, except in the member case, where they are dropped.
 */
package com.welriria.apis;

import android.widget.Toast;

import app.core.ResortApp;
import callbacks.AuthCallback;

public final class ResultCallback implements AuthCallback
{
	public final Object target;
	public final int mode;

	public ResultCallback(Object target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void onResult(Object object, Exception exception)
	{
		if (mode == 0)
		{
			TrackDetailController detail = (TrackDetailController)target;
			if (exception == null)
				Toast.makeText(detail.pa, "Statistics Posted to Leaderboard", Toast.LENGTH_SHORT).show();
			else
				ResortApp.showErrorAlert(exception);
		}
		else if (mode == 1)
		{
			GroupListController group = (GroupListController)target;
			group.endRefresh();
			if (exception == null)
				group.dataUpdated();
			else
				ResortApp.showErrorAlert(exception);
		}
		else
		{
			GroupMembersFragment group = (GroupMembersFragment)target;
			group.endRefresh();
			if (exception == null)
				group.dataUpdated();
		}
	}
}
