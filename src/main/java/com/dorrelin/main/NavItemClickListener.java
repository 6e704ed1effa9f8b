/*
 * Drawer row click handler that records the tapped position in MainActivity, then asks it to show
 * that entry, using the title taken from menuItems at the same index.
 */
package com.dorrelin.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a drawer row shows that menu entry.
 */
public class NavItemClickListener implements AdapterView.OnItemClickListener
{
	private final MainActivity	activity;
	
	public NavItemClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.setSelectedPosition(position);
		activity.selectItem(position, activity.menuItems.get(position)
			.toString());
	}
}
