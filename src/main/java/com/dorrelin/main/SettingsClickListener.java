/*
 * Click handler for the drawer's settings text that hands straight over to
 * MainActivity.showSettings.
 */
package com.dorrelin.main;

import android.view.View;

/**
 * The drawer's settings text shows the settings.
 */
public class SettingsClickListener implements View.OnClickListener
{
	private final MainActivity	activity;
	
	public SettingsClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.showSettings();
	}
}
