/*
 * Enables or disables a dialog button as text changes, with mode choosing both the rule and what
 * target is cast to. Mode 0 strips quotes from the GroupListController's field and needs at least
 * 6 characters. Mode 1 needs a full match of the TicketCodeDialogFragment's pattern and exactly 11
 * characters. Mode 2 needs two equal inputs of at least 6 characters. Any other mode needs a
 * non-empty TextView. The first constructor takes a DialogShowListener whose host is the
 * controller; the second fixes mode 3 with the TextView itself. Only afterTextChanged does any
 * work.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.DialogInputWatcher;
import app.core.GeoUtils;

public final class FieldTextWatcher implements TextWatcher
{
	public final int mode;
	public final Object target;
	public final Button button;
	
	public FieldTextWatcher(final DialogInterface.OnShowListener host, final Button button, final int mode)
	{
		this.mode = mode;
		this.target = host;
		this.button = button;
	}
	
	public FieldTextWatcher(final Button button, final TextView dialog)
	{
		this.mode = 3;
		this.button = button;
		this.target = dialog;
	}
	
	@Override
	public final void afterTextChanged(final Editable s)
	{
		boolean valid;
		
		switch (this.mode)
		{
			case 0:
				// strip quotes from the group name
				DialogShowListener host = (DialogShowListener) this.target;
				final String text = ((GroupListController)host.host).groupNameField.getText().toString();
				// If this watcher is on groupNameField, the setText call re-enters
				// afterTextChanged. That second pass finds no quote, so it goes only one level
				// deep.
				if (text.contains("\""))
				{
					((GroupListController)host.host).groupNameField.setText(text.replace("\"", ""));
					final EditText groupName = ((GroupListController)host.host).groupNameField;
					// setText resets the cursor, so it is moved back to the end; for example,
					// typing ab" leaves ab with the cursor after b.
					groupName.setSelection(groupName.getText().length());
				}
				// The length is read after stripping, so removed quotes do not count toward the 6.
				final boolean validate = ((GroupListController)host.host).groupNameField.getText().length() >= 6;
				GeoUtils.setButtonEnabled(this.button, validate);
				break;
			case 1:
				final String ticket = s.toString();
				final DialogShowListener dialogShowListener = (DialogShowListener) this.target;
				// Both a full pattern match and a length of exactly 11 are required.
				valid = (((TicketCodeDialogFragment)dialogShowListener.host).ticketPattern.matcher(ticket).matches() && ticket.length() == 11);
				GeoUtils.setButtonEnabled(this.button, valid);
				break;
			case 2:
				final DialogInputWatcher inputWatcher = (DialogInputWatcher) this.target;
				// For example, "secret1" in both inputs enables the button; "secret1" against
				// "secret2", or matching 5-character entries, disables it.
				valid = (inputWatcher.firstInput.getText().length() >= 6 && inputWatcher.firstInput.getText().toString().equals(inputWatcher.secondInput.getText().toString()));
				GeoUtils.setButtonEnabled(this.button, valid);
				// The second input copies the first input's transformation, so both show or hide
				// their text the same way.
				final TransformationMethod transformationMethod = inputWatcher.firstInput.getTransformationMethod();
				inputWatcher.secondInput.setTransformationMethod(transformationMethod);
				break;
			default:
				// This checks the target's text, not the edited text s, so the watcher may sit on
				// a different field than the one it checks.
				valid = (((TextView)this.target).getText().length() > 0);
				GeoUtils.setButtonEnabled(this.button, valid);
		}
	}
	
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
		switch (this.mode)
		{
			case 0:
				this.ignoreStepA(start, count, after, s);
				break;
			case 1:
				this.ignoreStepB(start, count, after, s);
				break;
			case 2:
				this.ignoreStepC(start, count, after, s);
				break;
			default:
		}
	}
	
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
		switch (this.mode)
		{
			case 0:
				this.ignoreStepD(start, before, count, s);
				break;
			case 1:
				this.ignoreStepE(start, before, count, s);
				break;
			case 2:
				this.ignoreStepF(start, before, count, s);
				break;
			default:
		}
	}
	
	private void ignoreStepA(final int start, final int count, final int after, final CharSequence text)
	{
	}
	
	private void ignoreStepB(final int start, final int count, final int after, final CharSequence text)
	{
	}
	
	private void ignoreStepC(final int start, final int count, final int after, final CharSequence text)
	{
	}
	
	private void ignoreStepD(final int start, final int count, final int after, final CharSequence text)
	{
	}
	
	private void ignoreStepE(final int start, final int count, final int after, final CharSequence text)
	{
	}
	
	private void ignoreStepF(final int start, final int count, final int after, final CharSequence text)
	{
	}
	
	private void ignoreStepG(final int start, final int count, final int after, final CharSequence text)
	{
	}
	
	private void ignoreStepH(final int start, final int count, final int after, final CharSequence text)
	{
	}
}
