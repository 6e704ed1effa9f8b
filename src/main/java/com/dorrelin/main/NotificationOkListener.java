/*
 * Click handler that removes the notification whose id NotificationActivity holds in messageId,
 * then finishes that activity.
 */
package com.dorrelin.main;

import android.view.View;

/**
 * OK cancels the shown notification and closes the screen.
 */
public class NotificationOkListener implements View.OnClickListener
{
	private final NotificationActivity	activity;
	
	public NotificationOkListener(NotificationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.notificationManager.cancel(activity.messageId);
		activity.finish();
	}
}
