/*
 * Dialog handler that calls MainActivity.signOut, the same path the drawer's sign out text takes
 * through SignOutClickListener.
 */
package com.dorrelin.main;

import android.content.DialogInterface;

/**
 * Log out on the invalid session dialog signs the user out.
 */
public class SessionLogOutListener implements DialogInterface.OnClickListener
{
	private final MainActivity	activity;
	
	public SessionLogOutListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.signOut();
	}
}
