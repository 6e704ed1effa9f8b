/*
 * Checks two small screens: the About screen, which loads the legal page and closes on Up, and the
 * notification screen, which shows a pushed message and cancels its notification when OK is
 * pressed.
 */
package com.dorrelin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorrelin.android.R;
import com.dorrelin.util.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest
{
	@Test
	public void aboutShowsTheLegalPageAndUpClosesIt()
	{
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(UrlConstants.LEGAL_URL, shadowOf(activity.aboutWebView).getLastLoadedUrl());
		assertEquals(activity.getString(R.string.legal), activity.getSupportActionBar().getTitle());
		// Up arrives as the home menu item and only has to finish the activity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void notificationShowsTheMessageAndOkCancelsIt()
	{
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts a real notification under id 42, so the screen has one to cancel.
		notifications.notify(42, new Notification.Builder(context, "push").setContentText("Claim paid").build());
		
		// The id extra must match the posted id, since OK cancels the notification by that id.
		Intent pushed = new Intent(context, NotificationActivity.class).putExtra("com.dorrelin.MESSAGE", "Claim paid")
			.putExtra("com.dorrelin.MESSAGE_ID", 42);
		NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, pushed).setup().get();
		assertEquals("Claim paid", ((TextView) activity.findViewById(R.id.notification_txt)).getText().toString());
		
		activity.findViewById(R.id.notification_ok_btn).performClick();
		// No notification remains after OK, and the screen closes.
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(activity.isFinishing());
	}
}
