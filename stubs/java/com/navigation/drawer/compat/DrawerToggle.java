/*
 * Stand-in for the drawer toggle library, which no registry serves: it hands on to support-v4's
 * ActionBarDrawerToggle and adds the ActionBarSherlock menu item call that MainActivity makes.
 */
package com.navigation.drawer.compat;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.actionbarsherlock.view.MenuItem;

public class DrawerToggle extends ActionBarDrawerToggle
{
	private final DrawerLayout	drawerLayout;
	
	public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
		int openDrawerContentDescRes, int closeDrawerContentDescRes)
	{
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.drawerLayout = drawerLayout;
	}
	
	/**
	 * Opens or closes the drawer when the home item is picked while the indicator shows.
	 * 
	 * @return true if the item was handled
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item == null || item.getItemId() != android.R.id.home || !isDrawerIndicatorEnabled())
		{
			return false;
		}
		
		if (drawerLayout.isDrawerVisible(GravityCompat.START))
		{
			drawerLayout.closeDrawer(GravityCompat.START);
		}
		else
		{
			drawerLayout.openDrawer(GravityCompat.START);
		}
		
		return true;
	}
}
