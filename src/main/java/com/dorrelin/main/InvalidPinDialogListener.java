/*
 * Dialog handler deciding what follows a wrong PIN: once pinAttempts reaches
 * LoginActivity.maxPinAttempts it switches to the user id form, otherwise it empties the entry and
 * reopens the PIN keyboard.
 */
package com.dorrelin.main;

import android.content.DialogInterface;

/**
 * OK on the invalid PIN dialog: try again, or after the last attempt use the user id form.
 */
public class InvalidPinDialogListener implements DialogInterface.OnClickListener
{
	private final LoginActivity	activity;
	
	public InvalidPinDialogListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (activity.pinAttempts >= LoginActivity.maxPinAttempts)
		{
			activity.switchToUsernameLogin();
		}
		else
		{
			activity.clearPinEntry();
			activity.showPinKeyboard();
		}
	}
}
