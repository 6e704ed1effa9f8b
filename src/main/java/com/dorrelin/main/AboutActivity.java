package com.dorrelin.main;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dorrelin.android.R;

/**
 * Shows the legal information page in a web view.
 */
public class AboutActivity extends SherlockActivity
{
	WebView		aboutWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about_layout);
		
		// Display back button in action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Set action bar title
		getSupportActionBar().setTitle(getString(R.string.legal));
		
		aboutWebView = (WebView) findViewById(R.id.about_web_view);
		
		// No WebViewClient is set, so the page loads with WebView defaults and JavaScript left
		// off.
		aboutWebView.loadUrl(com.dorrelin.util.UrlConstants.LEGAL_URL);
	}
	
	/*
	 * Any selected item closes this screen
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every item, including the up arrow, ends this screen. Returning true keeps it from the
		// superclass.
		finish();
		return true;
	}
	
}
