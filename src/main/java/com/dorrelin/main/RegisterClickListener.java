/*
 * Click handler that sends an ACTION_VIEW intent for UrlConstants.REGISTER_URL, so registration
 * happens outside the app, in whatever handles that link, usually the browser.
 */
package com.dorrelin.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorrelin.util.UrlConstants;

/**
 * Opens the registration page in the browser.
 */
public class RegisterClickListener implements View.OnClickListener
{
	private final LoginActivity	activity;
	
	public RegisterClickListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.REGISTER_URL)));
	}
}
