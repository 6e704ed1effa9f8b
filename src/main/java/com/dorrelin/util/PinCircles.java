/*
 * Shows PIN entry progress on four views by marking the first N of them selected, N being the
 * digits typed so far.
 */
package com.dorrelin.util;

import android.app.Activity;
import android.view.View;

/**
 * The four circles that show how many PIN digits have been typed.
 */
public class PinCircles
{
	private final View[]	circles;
	
	public PinCircles(int circle1, int circle2, int circle3, int circle4, Activity activity)
	{
		circles = new View[] { activity.findViewById(circle1), activity.findViewById(circle2),
			activity.findViewById(circle3), activity.findViewById(circle4) };
	}
	
	/**
	 * Fill one circle per typed digit; the rest are empty.
	 */
	public void show(int digits)
	{
		for (int i = 0; i < circles.length; i++)
		{
			// show(2) selects circles 0 and 1 only; zero or less clears all four, and four or more
			// fills all four.
			circles[i].setSelected(i < digits);
		}
	}
	
	public void clear()
	{
		show(0);
	}
}
