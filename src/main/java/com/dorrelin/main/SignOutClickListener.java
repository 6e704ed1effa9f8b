/*
 * Click handler that calls MainActivity.signOut, the same path as the invalid session dialog's log
 * out button.
 */
package com.dorrelin.main;

import android.view.View;

/**
 * The drawer's sign out text signs the user out.
 */
public class SignOutClickListener implements View.OnClickListener
{
	private final MainActivity	activity;
	
	public SignOutClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.signOut();
	}
}
