/*
 * Holds the fixed addresses the app loads: sign-in and sign-out, the login error pages, and the
 * legal, registration and help pages. An error page's address is built by appending a code to the
 * prefix: appending 2, for example, gives the page the login screen turns into its wrong-password
 * message.
 */
package com.dorrelin.util;

/**
 * Addresses of the sign-in server and the site's pages.
 */
public final class UrlConstants
{
	public static final String	LOGIN_URL			= "https://authn.dorrelin.com/login";
	
	public static final String	LOGOUT_URL			= "https://authn.dorrelin.com/logout";
	
	// Error pages are this prefix followed by the numeric error code
	public static final String	LOGIN_ERROR_PREFIX	= "https://authn.dorrelin.com/login/error?code=";
	
	public static final String	LEGAL_URL			= "https://www.dorrelin.com/legal";
	
	public static final String	REGISTER_URL		= "https://www.dorrelin.com/register";
	
	public static final String	HELP_URL			= "https://www.dorrelin.com/help";
}
