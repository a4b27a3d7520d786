/*
 * Reacts to edits in a text field, with mode choosing what changes on the target. Mode 0 enables a
 * button only while the text matches the platform email pattern. Modes 1 and 2 show a row's title
 * or secondary view only while the text is non-empty. Any other mode revalidates the profile
 * dialog hosted by a DialogShowListener. Only afterTextChanged does any work.
 */
package com.welriria.apis;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.core.GeoUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FieldWatcher implements TextWatcher
{
	final public int mode;
	/**
	 * Cast in afterTextChanged to a Button, RowHolder, ContentRow or DialogShowListener according
	 * to mode. A target that doesn't match its mode throws ClassCastException.
	 */
	final public Object target;
	
	public FieldWatcher(Object target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}
	
	@Override
	public void beforeTextChanged(CharSequence cs, int i, int i1, int i2)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence cs, int i, int i1, int i2)
	{
	}
	
	@Override
	public void afterTextChanged(Editable editable)
	{
		switch (mode)
		{
			case 0:
			{
				Pattern p = Patterns.EMAIL_ADDRESS;
				Matcher m = p.matcher( editable.toString() );
				GeoUtils.setButtonEnabled((Button)target, m.matches());
				break;
			}
			case 1:
			{
				((RowHolder)target).titleView.setVisibility( (editable.length() > 0) ? View.VISIBLE : View.GONE );
				break;
			}
			case 2:
			{
				((TextView)((ContentRow)target).secondaryView).setVisibility( (editable.length() > 0) ? View.VISIBLE : View.GONE );
				break;
			}
			
			default:
			{
				ProfileDialogFragment profile;
				String name; Button submitButton;
				
				profile = (ProfileDialogFragment) ((DialogShowListener)target).host;
				name = profile.nameField.getText().toString();
				
				// Quotes are removed from the name. The cursor is then moved to the end, since
				// setText puts it back at the start.
				if (name.contains("\""))
				{
					profile.nameField.setText( name.replace("\"", "") );
					profile.nameField.setSelection(profile.nameField.getText().length());
				}
				
				submitButton = profile.continueButton;
				ProfileDialogFragment.updateSubmitButton(profile, submitButton);
				
				// Update repeat password text transform
				TransformationMethod transform = profile.passwordField.getTransformationMethod();
				// The repeat field copies the password field's transformation, so both fields show
				// or hide characters together.
				profile.passwordRepeatField.setTransformationMethod(transform);
				break;
			}
		}
	}
}
