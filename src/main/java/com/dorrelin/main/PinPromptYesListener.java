/*
 * One listener serves two dialogs, told apart by pinField. The first click, from the setup prompt,
 * builds a numeric password field capped at PIN_LENGTH and shows it in a new dialog with this same
 * listener on OK. The OK click stores the PIN's token together with DorreLinMobile's user id and
 * password, and clears the wrong attempt count. A PIN that is too short gets a toast and starts
 * over with a fresh dialog.
 */
package com.dorrelin.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrelin.android.R;
import com.dorrelin.util.PreferenceKeys;

/**
 * Yes on the PIN setup prompt asks for a 4-digit PIN; OK on that dialog stores the PIN token and
 * the credentials that the PIN login sends.
 */
public class PinPromptYesListener implements DialogInterface.OnClickListener
{
	private final MainActivity	activity;
	
	// Field for the new PIN, once the user has said yes
	private EditText			pinField;
	
	public PinPromptYesListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (pinField == null)
		{
			activity.getIntent()
				.removeExtra("com.dorrelin.newlogin");
			
			pinField = new EditText(activity);
			pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			pinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PinTextWatcher.PIN_LENGTH) });
			
			new AlertDialog.Builder(activity).setMessage(R.string.choose_pin)
				.setView(pinField)
				.setPositiveButton(R.string.ok, this)
				.setNegativeButton(R.string.cancel, null)
				.show();
		}
		else if (pinField.length() == PinTextWatcher.PIN_LENGTH)
		{
			DorreLinMobile application = (DorreLinMobile) activity.getApplication();
			
			application.getPreferences()
				.edit()
				.putString(PreferenceKeys.PIN_TOKEN, PinTextWatcher.pinToken(pinField.getText().toString()))
				.putString(PreferenceKeys.PIN_USER_ID, application.getLoginUserId())
				.putString(PreferenceKeys.PIN_PASSWORD, application.getPassword())
				.remove(LoginActivity.pinAttemptsKey)
				.commit();
		}
		else
		{
			Toast.makeText(activity, R.string.pin_length, Toast.LENGTH_SHORT)
				.show();
			
			// Ask again
			pinField = null;
			// pinField is null again, so this call takes the first branch and shows a new, empty
			// PIN dialog.
			onClick(dialog, which);
		}
	}
}
