/*
 * Two flags for the current process: loggedIn, set by DorreLinMobile when a login finishes or is
 * marked unfinished, and usingPin, set when a matching PIN starts the login.
 */
package com.dorrelin.util;

/**
 * Authentication state of this run: whether a login has finished, and whether it used the PIN.
 */
public class AuthState
{
	private boolean	usingPin	= false;
	
	private boolean	loggedIn	= false;
	
	public void setUsingPin(boolean usingPin)
	{
		this.usingPin = usingPin;
	}
	
	public boolean isUsingPin()
	{
		return usingPin;
	}
	
	public void setLoggedIn(boolean loggedIn)
	{
		this.loggedIn = loggedIn;
	}
	
	public boolean isLoggedIn()
	{
		return loggedIn;
	}
	
	/**
	 * Back to the state before any login.
	 */
	public void reset()
	{
		usingPin = false;
		loggedIn = false;
	}
}
