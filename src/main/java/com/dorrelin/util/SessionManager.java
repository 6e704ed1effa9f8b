/*
 * Clears expired cookies and syncs the shared cookie store, so a login starts from current session
 * state.
 */
package com.dorrelin.util;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Keeps the web session's cookie store, shared by every web view, up to date.
 */
public class SessionManager
{
	/**
	 * Drops expired session cookies and syncs the store before a new login.
	 */
	public void refresh()
	{
		CookieManager.getInstance()
			.removeExpiredCookie();
		// CookieSyncManager.createInstance must have run before this, or getInstance throws
		// IllegalStateException.
		CookieSyncManager.getInstance()
			.sync();
	}
}
