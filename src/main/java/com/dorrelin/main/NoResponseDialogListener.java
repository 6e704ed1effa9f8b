/*
 * Dialog handler for the timed-out logout wait: it starts LoginActivity and finishes MainActivity,
 * the same hand-over LogoutTask makes when the session ends.
 */
package com.dorrelin.main;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK on the no response dialog hands over to the login screen all the same.
 */
public class NoResponseDialogListener implements DialogInterface.OnClickListener
{
	private final MainActivity	activity;
	
	public NoResponseDialogListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
