/*
 * Dialog handler that only dismisses the dialog, leaving MainActivity, its page and its session
 * state unchanged.
 */
package com.dorrelin.main;

import android.content.DialogInterface;

/**
 * Cancel on the invalid session dialog closes it and stays.
 */
public class SessionCancelListener implements DialogInterface.OnClickListener
{
	private final MainActivity	activity;
	
	public SessionCancelListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
