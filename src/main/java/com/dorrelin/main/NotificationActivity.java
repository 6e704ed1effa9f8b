/*
 * Shows a text message on a white screen. onCreate reads the message and its numeric id from the
 * launching intent's extras, or uses a fixed error string when there is no intent. onResume then
 * copies the stored message into the text view, so the text is set again each time the screen
 * returns. The OK button's clicks go to a listener that is given this activity.
 */
package com.dorrelin.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.dorrelin.android.R;

public class NotificationActivity extends SherlockActivity
{
	// Notification handler
	NotificationManager			notificationManager;
	
	// Body text
	private TextView			messageText;
	
	// Main message
	private String				message;
	
	// Unique message identifier
	int						messageId;
	
	// OK button
	private Button				okButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		
		// Make the decor view white
		getWindow().getDecorView()
			.setBackgroundColor(Color.WHITE);
		
		notificationManager =
			(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		messageText = (TextView) findViewById(R.id.notification_txt);
		
		// Setup notification message
		Intent receivedIntent = getIntent();
		
		if (receivedIntent != null)
		{
			message = receivedIntent.getStringExtra("com.dorrelin.MESSAGE");
			// If the id extra is absent, messageId falls back to 0.
			messageId = receivedIntent.getIntExtra(
				"com.dorrelin.MESSAGE_ID",
				0);
		}
		else
		{
			message = "Error retrieving message";
		}
		
		okButton = (Button) findViewById(R.id.notification_ok_btn);
		
		// Without the button in the layout, no listener is attached.
		if (okButton != null)
		{
			okButton.setOnClickListener(new NotificationOkListener(this));
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (messageText != null)
		{
			messageText.setText(message);
		}
	}
}
