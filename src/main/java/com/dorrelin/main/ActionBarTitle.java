/*
 * Wraps MainActivity's support action bar: init turns on the home button shown as up, which the
 * drawer toggle answers, and setTitle replaces the visible title.
 */
package com.dorrelin.main;

import com.actionbarsherlock.app.ActionBar;

/**
 * The main screen's action bar: the title of the shown page and the drawer toggle's home button.
 */
public class ActionBarTitle
{
	private final MainActivity	activity;
	
	public ActionBarTitle(MainActivity activity)
	{
		this.activity = activity;
	}
	
	public void init()
	{
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}
	
	public void setTitle(String title)
	{
		activity.getSupportActionBar()
			.setTitle(title);
	}
}
