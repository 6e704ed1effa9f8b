/*
 * Dialog handler for never: it removes the new login extra from MainActivity's intent and saves
 * PIN_PROMPT_NEVER, which DorreLinMobile reads into its prompt flag at the next start.
 */
package com.dorrelin.main;

import android.content.DialogInterface;

import com.dorrelin.util.PreferenceKeys;

/**
 * Never on the PIN setup prompt: the prompt doesn't come back.
 */
public class PinPromptNeverListener implements DialogInterface.OnClickListener
{
	private final MainActivity	activity;
	
	public PinPromptNeverListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.getIntent()
			.removeExtra("com.dorrelin.newlogin");
		((DorreLinMobile) activity.getApplication()).getPreferences()
			.edit()
			.putBoolean(PreferenceKeys.PIN_PROMPT_NEVER, true)
			.commit();
	}
}
