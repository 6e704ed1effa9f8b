/*
 * ArrayAdapter over the shared menu entry list, whose rows are TextViews showing each entry's
 * toString, the title. getView sets the colour on every bind, because a recycled row would
 * otherwise keep the colour of an earlier position.
 */
package com.dorrelin.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrelin.android.R;
import com.dorrelin.util.MenuEntry;

import java.util.ArrayList;

/**
 * The nav drawer's rows: one per menu entry, the selected one in blue.
 */
public class NavAdapter extends ArrayAdapter<MenuEntry>
{
	private final MainActivity	activity;
	
	public NavAdapter(Context context, MainActivity activity, int layout, ArrayList<MenuEntry> menuItems)
	{
		super(context, layout, menuItems);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView row = (TextView) super.getView(position, convertView, parent);
		
		// Compared with MainActivity.selectedPosition, so the list has to be redrawn after the
		// selection changes for the colours to follow.
		row.setTextColor(activity.getResources().getColor(
			position == activity.selectedPosition ? R.color.menu_blue : R.color.menu_gray));
		
		return row;
	}
}
