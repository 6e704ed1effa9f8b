/*
 * Fragment that renders one menu entry's page in a WebView with JavaScript enabled. The URL can
 * come from setUrl before or after the view exists: updateView loads it only when both the view
 * and the URL are present, so it runs from onCreateView and again whenever a caller changes the
 * URL. PageClient shows MainActivity's drawer indicator only while the entry's own URL is loading.
 * ChromeClient hands file chooser results back to the page through a callback that the activity
 * fetches and clears.
 */
package com.dorrelin.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a menu entry's page in a web view.
 */
public class ContentFragment extends Fragment
{
	// URL of the page to show
	private String				url;
	
	/**
	 * Null until onCreateView runs, so getWebView returns null before then.
	 */
	private WebView				webView;
	
	/**
	 * Created with the fragment rather than its view, so every view made by onCreateView shares
	 * this client and its stored callback.
	 */
	private final ChromeClient	chromeClient	= new ChromeClient();
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		webView = new WebView(getActivity());
		webView.getSettings()
			.setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(chromeClient);
		
		updateView();
		
		return webView;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public WebView getWebView()
	{
		return webView;
	}
	
	public ChromeClient getChromeClient()
	{
		return chromeClient;
	}
	
	/**
	 * Load the page; before the view exists, onCreateView does. A fragment that the system
	 * restored has no page until MainActivity selects one.
	 */
	public void updateView()
	{
		if (webView != null && url != null)
		{
			webView.loadUrl(url);
		}
	}
	
	/**
	 * Reloads whatever page is current, which may be a followed link rather than url; does nothing
	 * before the view exists.
	 */
	public void refresh()
	{
		if (webView != null)
		{
			webView.reload();
		}
	}
	
	/**
	 * Turns the drawer indicator off while a page other than the entry's own shows.
	 */
	private class PageClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String pageUrl, Bitmap favicon)
		{
			MainActivity activity = (MainActivity) getActivity();
			
			if (activity != null)
			{
				// Example: loading the entry's own URL gives true and shows the drawer icon; any
				// followed link gives false and hides it.
				activity.getDrawerToggle()
					.setDrawerIndicatorEnabled(pageUrl.equals(url));
			}
		}
	}
	
	/**
	 * Answers a page's file chooser: keeps the page's callback and lets the user pick a file, whose
	 * result MainActivity receives under request code 2888.
	 */
	public class ChromeClient extends WebChromeClient
	{
		private ValueCallback<Uri>	uploadCallback;
		
		@Override
		public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams)
		{
			uploadCallback = new ValueCallback<Uri>()
			{
				@Override
				public void onReceiveValue(Uri uri)
				{
					// A null Uri becomes a null array; any other Uri is wrapped in a one-element
					// array, the form the callback takes.
					filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
				}
			};
			
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
				.setType("*/*");
			getActivity().startActivityForResult(Intent.createChooser(pick, null), 2888);
			
			// Returning true tells WebView that the app will answer filePathCallback itself.
			return true;
		}
		
		public ValueCallback<Uri> getUploadCallback()
		{
			return uploadCallback;
		}
		
		public void clearUploadCallback()
		{
			uploadCallback = null;
		}
	}
}
