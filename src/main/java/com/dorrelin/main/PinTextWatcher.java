/*
 * TextWatcher on the PIN field that updates the filled circles after each change and, once four
 * digits are in, compares their token with the stored one. A match marks the login as PIN-based,
 * loads the stored user id and password into LoginActivity and starts the same login as the sign
 * in button. A mismatch sets pinAttempts and shows the invalid PIN dialog.
 */
package com.dorrelin.main;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorrelin.util.PreferenceKeys;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Fills a PIN circle per digit; at four digits it signs in with the stored credentials when the
 * PIN matches the stored token, else it counts a wrong attempt.
 */
public class PinTextWatcher implements TextWatcher
{
	static final int			PIN_LENGTH	= 4;
	
	private final LoginActivity	activity;
	
	public PinTextWatcher(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @return the token stored for a PIN
	 */
	static String pinToken(String pin)
	{
		try
		{
			// SHA-256 of the UTF-8 bytes, read as a positive BigInteger and written in hex;
			// leading zeros are dropped, so a token can have fewer than 64 digits, the same way on
			// both the storing and the checking side.
			return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(pin.getBytes("UTF-8"))).toString(16);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	
	@Override
	public void afterTextChanged(Editable pin)
	{
		activity.pinCircles.show(pin.length());
		
		if (pin.length() < PIN_LENGTH)
		{
			return;
		}
		
		SharedPreferences preferences = activity.preferences;
		
		// With no token stored, getString returns null and equals is false, so every PIN counts as
		// wrong.
		if (pinToken(pin.toString()).equals(preferences.getString(PreferenceKeys.PIN_TOKEN, null)))
		{
			activity.authState.setUsingPin(true);
			activity.enteredUsername = preferences.getString(PreferenceKeys.PIN_USER_ID, "");
			activity.enteredPassword = preferences.getString(PreferenceKeys.PIN_PASSWORD, "");
			activity.attemptLogin();
		}
		else
		{
			activity.pinAttempts = preferences.getInt(LoginActivity.pinAttemptsKey, 0) + 1;
			activity.showInvalidPinDialog();
		}
	}
}
