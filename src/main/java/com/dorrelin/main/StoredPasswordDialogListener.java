/*
 * Dialog handler for a PIN login whose stored credentials failed; OK switches LoginActivity to the
 * user id form so the user can type them.
 */
package com.dorrelin.main;

import android.content.DialogInterface;

/**
 * OK on the stored password dialog: sign in with the user id form.
 */
public class StoredPasswordDialogListener implements DialogInterface.OnClickListener
{
	private final LoginActivity	activity;
	
	public StoredPasswordDialogListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.switchToUsernameLogin();
	}
}
