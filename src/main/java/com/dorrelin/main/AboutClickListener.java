/*
 * Click handler that starts AboutActivity, using the LoginActivity it was built with as both the
 * context of the intent and the launcher.
 */
package com.dorrelin.main;

import android.content.Intent;
import android.view.View;

/**
 * Opens the About screen.
 */
public class AboutClickListener implements View.OnClickListener
{
	private final LoginActivity	activity;
	
	public AboutClickListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}
}
