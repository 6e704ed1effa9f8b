/*
 * AsyncTask that polls every 100 ms off the UI thread until one of three things happens:
 * LoginActivity.sessionValid turns true, LoginWebViewClient reports an error page through fail, or
 * timeout passes. onPostExecute then runs on the UI thread. On success it saves the user id, hands
 * the password to DorreLinMobile, builds the menu, clears the stored PIN attempt count and starts
 * MainActivity. On failure it either shows the stored password dialog for a PIN login or shows the
 * error as a toast.
 */
package com.dorrelin.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorrelin.android.R;

/**
 * Waits while LoginWebViewClient drives the hidden web view through the sign-in server, then ends
 * the login: on success it opens MainActivity, else it tells the user why.
 */
public class LoginTask extends AsyncTask<Void, Void, Boolean>
{
	// Longest wait for the sign-in server, in milliseconds
	static long					timeout	= 60000;
	
	private final Context		context;
	
	private final LoginActivity	activity;
	
	private final WebView		webView;
	
	// Message of the login error page the server answered with, if any
	private volatile String		errorMessage;
	
	public LoginTask(Context context, LoginActivity activity, WebView webView)
	{
		this.context = context;
		this.activity = activity;
		this.webView = webView;
	}
	
	/**
	 * The server answered with a login error page.
	 */
	void fail(String message)
	{
		// Called from the web view client; the field is volatile so that the polling loop on the
		// background thread sees the new value.
		errorMessage = message;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			// Example: with the 60000 ms timeout, the loop sleeps at most 600 times before giving
			// up.
			for (long waited = 0; waited < timeout && !activity.sessionValid && errorMessage == null; waited += 100)
			{
				Thread.sleep(100);
			}
		}
		catch (InterruptedException e)
		{
			// Cancelled
		}
		
		return activity.sessionValid;
	}
	
	@Override
	protected void onPostExecute(Boolean sessionValid)
	{
		activity.progressDialog.dismiss();
		activity.loginInProgress = false;
		
		if (sessionValid)
		{
			DorreLinMobile application = (DorreLinMobile) activity.getApplication();
			
			activity.saveUsername();
			application.setPassword(activity.enteredPassword);
			application.finishLogin();
			activity.preferences.edit()
				.remove(LoginActivity.pinAttemptsKey)
				.commit();
			
			// The PIN prompt follows a new login once per run, and not after the user chose never
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("com.dorrelin.newlogin", !application.isPinPromptShown());
			context.startActivity(intent);
			
			activity.finish();
		}
		else
		{
			// Halts the hidden web view so that no further page loads run after a failed or
			// timed-out login.
			webView.stopLoading();
			
			// Only a PIN login whose stored credentials the server refused gets the dialog; every
			// other failure gets the toast.
			if (activity.usePinLogin && activity.hasCredentialError)
			{
				activity.showStoredPasswordIncorrectDialog();
			}
			else
			{
				Toast.makeText(context,
					errorMessage != null ? errorMessage : context.getString(R.string.login_error),
					Toast.LENGTH_LONG).show();
				activity.clearPinEntry();
			}
		}
	}
}
