/*
 * DrawerLayout listener that passes every drawer event straight to MainActivity's drawer toggle,
 * so that the toggle's icon animation and state follow the drawer. The toggle is fetched on each
 * call, so whichever toggle the activity holds at that moment receives the event.
 */
package com.dorrelin.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Hands the drawer's events on to the drawer toggle.
 */
public class NavDrawerListener implements DrawerLayout.DrawerListener
{
	private final MainActivity	activity;
	
	public NavDrawerListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset)
	{
		activity.getDrawerToggle()
			.onDrawerSlide(drawerView, slideOffset);
	}
	
	@Override
	public void onDrawerOpened(View drawerView)
	{
		activity.getDrawerToggle()
			.onDrawerOpened(drawerView);
	}
	
	@Override
	public void onDrawerClosed(View drawerView)
	{
		activity.getDrawerToggle()
			.onDrawerClosed(drawerView);
	}
	
	@Override
	public void onDrawerStateChanged(int newState)
	{
		activity.getDrawerToggle()
			.onDrawerStateChanged(newState);
	}
}
