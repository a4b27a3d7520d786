/*
 * Handles a press on a dialog raised from a track detail screen; the mode fixed at construction
 * picks the action. Mode 0 opens the profile dialog, and any other mode posts the owner's track
 * log.
 */
package com.welriria.apis;

import android.content.DialogInterface;

import app.core.KeyHelper;
import app.core.StravaManager;

public final class ConsentDialogClickListener implements DialogInterface.OnClickListener
{
	public final int mode;
	public final TrackDetailController owner;

	public ConsentDialogClickListener(TrackDetailController owner, int mode)
	{
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int button)
	{
		switch (mode)
		{
			case 0:
			{
				ProfileDialogFragment profileDialog = ProfileDialogFragment.newInstance(false);
				owner.pa.showDialogFragment(profileDialog, "profileDialog");
				break;
			}
			
			default:
				// The flag is stored before posting, so it stays set even if the post call throws.
				KeyHelper.setBoolean("RT-StravaConsentShown", true);
				StravaManager.getInstance().postActivity(owner.log);
				break;
		}
	}
}
