/*
 * Wraps the intent a file chooser returned, so the picked file's Uri can be read from it.
 */
package com.dorrelin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

/**
 * The file picked for a page's upload, as the chooser returned it.
 */
public class UploadResult
{
	private final Intent	data;
	
	public UploadResult(WebChromeClient chromeClient, Intent data, Activity activity)
	{
		this.data = data;
	}
	
	/**
	 * @return the picked file; a result without data throws
	 */
	public Uri getUri()
	{
		// An intent that carries no data URI gives null here rather than throwing.
		return data.getData();
	}
}
