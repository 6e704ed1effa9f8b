/*
 * Click handler that calls LoginActivity.switchToUsernameLogin, the same switch made after too
 * many wrong PINs or refused stored credentials.
 */
package com.dorrelin.main;

import android.view.View;

/**
 * "Use user id" fades from the PIN form to the user id form.
 */
public class UsernameLoginClickListener implements View.OnClickListener
{
	private final LoginActivity	activity;
	
	public UsernameLoginClickListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.switchToUsernameLogin();
	}
}
