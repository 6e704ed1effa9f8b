/*
 * Click handler for the sign in button that calls LoginActivity.attemptLogin, the same entry point
 * that the password done action and a matching PIN use.
 */
package com.dorrelin.main;

import android.view.View;

/**
 * The sign in button signs in with the user id and password.
 */
public class SignInClickListener implements View.OnClickListener
{
	private final LoginActivity	activity;
	
	public SignInClickListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.attemptLogin();
	}
}
