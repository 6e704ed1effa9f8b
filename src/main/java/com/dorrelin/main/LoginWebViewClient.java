/*
 * WebViewClient for the hidden login web view that acts on each finished page, but only while a
 * LoginTask is running. An error page passes its parsed message to the task. The logout page leads
 * on to the login page, and the first arrival at the login page posts the credentials as a
 * URL-encoded form. Any other page triggers a session cookie check, which is how LoginTask
 * eventually sees success.
 */
package com.dorrelin.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrelin.util.UrlConstants;

/**
 * Drives the hidden web view through the sign-in server: logout of a leftover session, the login
 * page, the credentials, and the hosts up to the session cookies.
 */
public class LoginWebViewClient extends WebViewClient
{
	private final LoginActivity	activity;
	
	public LoginWebViewClient(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		activity.updateProgress(url);
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		LoginTask loginTask = activity.loginTask;
		
		// Pages that finish while no login runs are left alone
		if (loginTask == null || loginTask.isCancelled() || loginTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			return;
		}
		
		if (url.startsWith(UrlConstants.LOGIN_ERROR_PREFIX))
		{
			loginTask.fail(activity.parseLoginError(url));
		}
		else if (url.startsWith(UrlConstants.LOGOUT_URL))
		{
			// The leftover session has ended: go on to the login page
			view.loadUrl(UrlConstants.LOGIN_URL);
		}
		else if (url.startsWith(UrlConstants.LOGIN_URL) && !activity.loginInProgress)
		{
			// Set before posting, so that if the POST returns the login URL again, the credentials
			// aren't posted a second time.
			activity.loginInProgress = true;
			
			String form = new Uri.Builder().appendQueryParameter("userid", activity.enteredUsername)
				.appendQueryParameter("password", activity.enteredPassword)
				.build()
				.getEncodedQuery();
			
			view.postUrl(UrlConstants.LOGIN_URL, form.getBytes());
		}
		else
		{
			activity.checkSessionCookies();
		}
	}
}
