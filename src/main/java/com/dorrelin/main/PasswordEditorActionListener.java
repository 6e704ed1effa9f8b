/*
 * Editor action handler on the password field that starts a login only for the done action.
 */
package com.dorrelin.main;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done action on the password field signs in.
 */
public class PasswordEditorActionListener implements TextView.OnEditorActionListener
{
	private final LoginActivity	activity;
	
	public PasswordEditorActionListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if (actionId != EditorInfo.IME_ACTION_DONE)
		{
			// Returning false for any other action leaves it to the default handling, such as next
			// moving the focus.
			return false;
		}
		
		activity.attemptLogin();
		return true;
	}
}
