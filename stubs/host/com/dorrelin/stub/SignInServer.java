/*
 * Stand-in for the sign-in server (the dorrelin.com sign-in hosts), which can't be had here.
 * robolectric.properties registers it as the shadow of every WebView in the Robolectric host: it
 * answers what a web view loads or posts on those hosts as their pages would, one page at a time
 * on the main looper, through the view's WebViewClient. Other pages load as in ShadowWebView.
 */
package com.dorrelin.stub;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dorrelin.util.UrlConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.UUID;

@Implements(WebView.class)
public class SignInServer extends ShadowWebView
{
	// The site the session cookies belong to
	private static final String		SITE			= "https://us.dorrelin.com";
	
	private static final String[]	SESSION_COOKIES	= { ".ASPXAUTH", "ASP.NET_SessionId", "EkAnalytics", "EktGUID",
		"MYBENCTSESSION", "ekFIMSessionUS", "ekFIMTimeoutUS" };
	
	// The hosts that a good sign-in passes, in order; the last one issues the session
	private static final String[]	SIGN_IN_PAGES	= { "https://authn.dorrelin.com/validate",
		"https://login.dorrelin.com/authorize", "https://fimprodext.dorrelin.com/grant",
		"https://www.dorrelin.com/saml/token", SITE + "/home" };
	
	// The one account the server knows
	private static String			userId;
	
	private static String			password;
	
	@RealObject
	private WebView					webView;
	
	/**
	 * Sets the account that the server accepts.
	 */
	public static void accept(String acceptedUserId, String acceptedPassword)
	{
		userId = acceptedUserId;
		password = acceptedPassword;
	}
	
	@Implementation
	protected void loadUrl(String url)
	{
		super.loadUrl(url);
		
		if (url.equals(UrlConstants.LOGOUT_URL))
		{
			page(url, "");
		}
		else if (url.equals(UrlConstants.LOGIN_URL))
		{
			page(url, null);
		}
	}
	
	@Implementation
	protected void postUrl(String url, byte[] postData)
	{
		super.loadUrl(url);
		
		Uri form = Uri.parse("?" + new String(postData));
		
		if (!UrlConstants.LOGIN_URL.equals(url) || !form.getQueryParameter("userid").equals(userId))
		{
			page(UrlConstants.LOGIN_ERROR_PREFIX + 1, null);
		}
		else if (!form.getQueryParameter("password").equals(password))
		{
			page(UrlConstants.LOGIN_ERROR_PREFIX + 2, null);
		}
		else
		{
			for (int i = 0; i < SIGN_IN_PAGES.length; i++)
			{
				page(SIGN_IN_PAGES[i], i == 3 ? UUID.randomUUID().toString() : null);
			}
		}
	}
	
	// Posts a page's start and finish to the web view's client; a page that starts a session sets
	// the session cookies to its id, one that ends it ("") drops them
	private void page(final String url, final String session)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				getWebViewClient().onPageStarted(webView, url, null);
				
				if ("".equals(session))
				{
					CookieManager.getInstance()
						.removeSessionCookies(null);
				}
				else if (session != null)
				{
					for (String name : SESSION_COOKIES)
					{
						CookieManager.getInstance()
							.setCookie(SITE, name + "=" + session);
					}
				}
				
				getWebViewClient().onPageFinished(webView, url);
			}
		});
	}
}
