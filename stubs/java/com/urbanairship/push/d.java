/*
 * Stand-in for the push service's client. The push service can't be had here: the call the app
 * makes before it stores a user id for the first time does nothing.
 */
package com.urbanairship.push;

public class d
{
	public static void d()
	{
	}
}
