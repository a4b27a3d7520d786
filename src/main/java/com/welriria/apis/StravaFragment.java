/*
 * Dialog fragment that shows the Strava connect prompt and listens for Strava broadcasts while
 * started. onCreateView inflates the view, sets the message and connect listener, and builds the
 * filter for the error and authorized actions. onStart registers the receiver with that filter,
 * and onStop unregisters it. onStart therefore depends on onCreateView having built the filter.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welriria.FALLSCREEK.R;

import app.core.ResortApp;
import app.core.StravaManager;
import app.main.MainActivity;

public class StravaFragment extends DialogFragment
{
	/**
	 * Type 0 is the receiver variant that reports both errors and a successful connection.
	 */
	public final StravaReceiver receiver = new StravaReceiver(0);
	public IntentFilter filter;
	
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final MainActivity host = (MainActivity) this.getActivity();
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.stravaview, container, false);
		
		final ImageButton connectButton = view.findViewById(R.id.connect);
		final TextView messageView = view.findViewById(R.id.message);
		
		messageView.setText(R.string.stravaMessage);
		connectButton.setOnClickListener(new NoticeClickListener(1));
		
		this.filter = new IntentFilter();
		this.filter.addAction(StravaManager.stravaErrorAction);
		this.filter.addAction(StravaManager.stravaAuthorizedAction);
		
		return view;
	}
	
	@Override
	public final void onStart()
	{
		super.onStart();
		// The receiver is registered only between onStart and onStop, so broadcasts sent while the
		// fragment is stopped are not shown.
		ResortApp.broadcaster.registerReceiver(this.receiver, this.filter);
	}
	
	@Override
	public final void onStop()
	{
		ResortApp.broadcaster.unregisterReceiver(this.receiver);
		super.onStop();
	}
}
