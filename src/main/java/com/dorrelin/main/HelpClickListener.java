/*
 * Click handler that sends an ACTION_VIEW intent for UrlConstants.HELP_URL, leaving the page to
 * whichever installed app handles the link, normally a browser.
 */
package com.dorrelin.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorrelin.util.UrlConstants;

/**
 * Opens the help page in the browser.
 */
public class HelpClickListener implements View.OnClickListener
{
	private final LoginActivity	activity;
	
	public HelpClickListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.HELP_URL)));
	}
}
