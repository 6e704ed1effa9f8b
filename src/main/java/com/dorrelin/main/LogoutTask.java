/*
 * AsyncTask that checks the web view cookie store every 100 ms for up to 15 seconds, and succeeds
 * as soon as the session cookie is gone. onPostExecute then either replaces MainActivity with
 * LoginActivity or asks MainActivity to show its no response dialog.
 */
package com.dorrelin.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.CookieManager;

/**
 * Waits until the server has ended the session, then hands over to the login screen; with no
 * answer in time, the main screen tells the user.
 */
public class LogoutTask extends AsyncTask<Void, Void, Boolean>
{
	// Longest wait for the session to end, in milliseconds
	static long					timeout	= 15000;
	
	private final Context		context;
	
	private final MainActivity	activity;
	
	public LogoutTask(Context context, MainActivity activity)
	{
		this.context = context;
		this.activity = activity;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			for (long waited = 0; waited < timeout; waited += 100)
			{
				String cookies = CookieManager.getInstance()
					.getCookie("https://us.dorrelin.com");
				
				// A null string means the host has no cookies at all, which also counts as logged
				// out.
				if (cookies == null || !cookies.contains("MYBENCTSESSION"))
				{
					return true;
				}
				
				Thread.sleep(100);
			}
		}
		catch (InterruptedException e)
		{
			// Cancelled
		}
		
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean sessionEnded)
	{
		if (sessionEnded)
		{
			context.startActivity(new Intent(context, LoginActivity.class));
			activity.finish();
		}
		else
		{
			activity.showNoResponseDialog();
		}
	}
}
