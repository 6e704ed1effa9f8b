/*
 * Fragment showing the keep logged in checkbox, whose state is read from and written to the shared
 * DorreLinMobile preferences under KEEP_LOGGED_IN. onCreateView sets the box from the stored
 * value. onRowClick, given the tapped row, writes the box's new state back.
 */
package com.dorrelin.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dorrelin.android.R;

/**
 * Settings whose rows set the preferences that the login screen reads.
 */
public class SettingsFragment extends Fragment
{
	// The user id saved at the first login
	public static final String	USER_ID			= "UserId";
	
	// Whether the login screen fills in the saved user id
	public static final String	KEEP_LOGGED_IN	= "KeepLoggedIn";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// An unset preference counts as true, so the box starts checked until the user clears it.
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		
		((CheckBox) view.findViewById(R.id.keep_logged_in)).setChecked(
			((DorreLinMobile) getActivity().getApplication()).getPreferences()
				.getBoolean(KEEP_LOGGED_IN, true));
		
		return view;
	}
	
	/**
	 * A row was tapped (its checkbox has already toggled): store its setting.
	 */
	public void onRowClick(View row)
	{
		if (row.getId() == R.id.keep_logged_in)
		{
			((DorreLinMobile) getActivity().getApplication()).getPreferences()
				.edit()
				.putBoolean(KEEP_LOGGED_IN, ((CheckBox) row).isChecked())
				.commit();
		}
	}
}
