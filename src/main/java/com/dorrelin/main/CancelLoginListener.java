/*
 * Dialog handler that aborts a running login by interrupting LoginTask's wait, halting the hidden
 * web view and resetting the PIN entry.
 */
package com.dorrelin.main;

import android.content.DialogInterface;

/**
 * Cancel on the progress dialog: stops the login task and the hidden web view.
 */
public class CancelLoginListener implements DialogInterface.OnClickListener
{
	private final LoginActivity	activity;
	
	public CancelLoginListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.loginTask.cancel(true);
		activity.hiddenWebView.stopLoading();
		// Cleared so that a later arrival at the login page posts the credentials again in
		// LoginWebViewClient.
		activity.loginInProgress = false;
		activity.clearPinEntry();
	}
}
