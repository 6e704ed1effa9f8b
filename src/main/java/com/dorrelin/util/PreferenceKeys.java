/*
 * Names the stored entries behind PIN login: the PIN token, the user id and password a PIN login
 * signs in with, and the opt-out from being offered a PIN.
 */
package com.dorrelin.util;

/**
 * Keys in the "DorreLinPreferences" shared preferences.
 */
public final class PreferenceKeys
{
	// Token of the user's PIN; its presence turns on PIN login
	public static final String	PIN_TOKEN			= "PinToken";
	
	// Credentials that a PIN login sends
	public static final String	PIN_USER_ID			= "PinUserId";
	
	public static final String	PIN_PASSWORD		= "PinPassword";
	
	// The user asked never to be offered a PIN again
	public static final String	PIN_PROMPT_NEVER	= "PinPromptNever";
}
