/*
 * Shows an access prompt built from the "addressCollectionDictionary" settings object and decides
 * whether the entered text grants access. The constructor reads that dictionary, and onCreate
 * keeps the hosting MainActivity. onCreateDialog inflates the layout, fills in the message,
 * background, logo and hint, stores the dialog and the EditText, and attaches the show, touch and
 * editor listeners. checkAccess is static and takes the fragment as its controller, so it needs
 * emailField set by onCreateDialog. In "email" mode a matching address is posted as JSON; in "key"
 * mode the text must equal "accessKey"; either success stores the access flag and dismisses the
 * dialog.
 */
package com.welriria.apis;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welriria.FALLSCREEK.R;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.NetworkCache;
import app.core.ResortApp;
import model.Dictionary;
import app.main.MainActivity;
import network.CallbackWrapper;

// Access dialog collecting an email address or checking an access key.
public class AccessDialogFragment extends DialogFragment
{
	public MainActivity activity;
	public final Dictionary addressDictionary;
	public AlertDialog dialog;
	public EditText emailField;
	
	public AccessDialogFragment()
	{
		// The dictionary is read once, at construction. onCreateDialog and checkAccess both call
		// getString on it, so the settings must hold this object before the fragment is built.
		this.addressDictionary = ResortApp.resortManager.settings.getObject("addressCollectionDictionary");
	}
	
	/**
	 * Returns true only after the flag has been stored and the dialog dismissed. On false the
	 * dialog stays open and nothing is stored.
	 */
	public static boolean checkAccess(final AccessDialogFragment controller)
	{
		final String contents = controller.emailField.getText().toString().trim();
		final Dictionary addressDictionary = controller.addressDictionary;
		boolean authorized = false;
		// An accessMode other than "email" or "key" leaves authorized false whatever was typed.
		if (addressDictionary.getString("accessMode").equals("email"))
		{
			final boolean validEmail;
			if (contents != null)
				validEmail = GeoUtils.emailPattern.matcher(contents).find(0);
			else
				validEmail = false;
			if (validEmail)
			{
				// Post provided email to the collection url
				final JSONObject json = new JSONObject();
				// A failure while building or queuing the request is only printed. The flag is
				// still set and the dialog still dismissed below, so a matching address grants
				// access whether or not the post was queued.
				try
				{
					final String url = addressDictionary.getString("url");
					json.put("address", controller.emailField.getText().toString().trim());
					
					final String body = json.toString();
					// In mode 0, AccessEmailCallback only logs HTTP errors and ignores exceptions
					// and response bodies, so the user sees nothing from the post.
					final AccessEmailCallback callback = new AccessEmailCallback(0);
					final MediaType type = MediaType.get("application/json; charset=utf-8");
					final Request.Builder requestBuilder = new Request.Builder();
					requestBuilder.url(url);
					requestBuilder.method("POST", RequestBody.create(body, type));
					NetworkCache.enqueue(requestBuilder.build(), new CallbackWrapper(callback, 0, 7));
				}
				catch (Exception e)
				{
					System.out.println(e.getMessage());
				}
				// Both modes write the same "RT-ProvidedAccessEmail" key, so a correct access key
				// counts the same as a provided email.
				KeyHelper.setBoolean("RT-ProvidedAccessEmail", true);
				controller.dismiss();
				authorized = true;
			}
		}
		else if (addressDictionary.getString("accessMode").equals("key") && contents.equals(addressDictionary.getString("accessKey")))
		{
			KeyHelper.setBoolean("RT-ProvidedAccessEmail", true);
			controller.dismiss();
			authorized = true;
		}
		
		return authorized;
	}
	
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.activity = (MainActivity) this.getActivity();
	}
	
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final View view = this.activity.getLayoutInflater().inflate(R.layout.accessview, null);
		final ImageView background = (ImageView) view.findViewById(R.id.homeBackground);
		final TextView message = (TextView) view.findViewById(R.id.message);
		message.setText(addressDictionary.getString("message"));
		background.setImageDrawable(ResortApp.getDrawableByName(ResortApp.resortManager.summerActive ? "homebackground_summer" : "homebackground"));
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.DialogUpDownTheme);
		builder.setView(view).setTitle(this.getArguments().getString("pageTitle")).setPositiveButton("Send", null);
		
		if (addressDictionary.getString("accessMode").equals("email"))
		{
			builder.setNegativeButton("Skip", new DialogButtonListener(0));
			// Stores the email check date, so the prompt waits for another day. This happens only
			// in email mode.
			KeyHelper.setDate("RT-EmailCheckDate", new java.util.Date());
		}
		
		final AlertDialog dialog = builder.create();
		this.dialog = dialog;
		dialog.setOnShowListener(new DialogShowListener(this, 0));
		background.setOnTouchListener(new TouchHideKeyboardListener(this, 0));
		final ImageView logoView = (ImageView) view.findViewById(R.id.logo);
		final String logoName = addressDictionary.getString("logoImage");
		logoView.setImageDrawable(ResortApp.getDrawableByName(logoName));
		// emailField is assigned only here. Calling checkAccess before the dialog is created would
		// fail on a null field.
		final EditText emailView = (EditText) view.findViewById(R.id.name);
		this.emailField = emailView;
		emailView.setHint(addressDictionary.getString("placeholder"));
		emailView.setOnEditorActionListener(new AccessEditorActionListener(this));
		return this.dialog;
	}
}
