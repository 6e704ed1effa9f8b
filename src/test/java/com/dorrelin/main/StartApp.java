/*
 * Finds the launcher activity through the package's launch intent and brings it up with setup, so
 * it is created, started and resumed. It then walks the decor view tree depth first and prints
 * each visible text view with its hint.
 */
package com.dorrelin.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here (README's start command, not part of the test run): resolves the
 * manifest's MAIN/LAUNCHER activity, starts it with the app's own Application and prints the texts
 * and controls that show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Context application = RuntimeEnvironment.getApplication();
		Intent launch = application.getPackageManager()
			.getLaunchIntentForPackage(application.getPackageName());
		// A manifest without a launcher activity makes getLaunchIntentForPackage return null, and
		// this line then throws.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent()
			.getClassName())
			.asSubclass(Activity.class);
		
		Activity activity = Robolectric.buildActivity(launcher, launch)
			.setup()
			.get();
		
		System.out.println(application.getClass().getName() + " started " + launcher.getName() + ", showing:");
		print(activity.getWindow().getDecorView());
	}
	
	private static void print(View view)
	{
		// isShown is false when the view or any ancestor is not visible, or when it isn't
		// attached, so a hidden branch is skipped whole.
		if (!view.isShown())
		{
			return;
		}
		
		// TextView is checked first, and buttons and edit fields are TextViews, so they print too;
		// leaves that are neither print nothing.
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
				+ (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
