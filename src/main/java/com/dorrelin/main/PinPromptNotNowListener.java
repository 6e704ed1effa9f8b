/*
 * Dialog handler for not now that only removes the new login extra from MainActivity's intent and
 * leaves the preferences untouched.
 */
package com.dorrelin.main;

import android.content.DialogInterface;

/**
 * Not now on the PIN setup prompt: no PIN this time.
 */
public class PinPromptNotNowListener implements DialogInterface.OnClickListener
{
	private final MainActivity	activity;
	
	public PinPromptNotNowListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.getIntent()
			.removeExtra("com.dorrelin.newlogin");
	}
}
