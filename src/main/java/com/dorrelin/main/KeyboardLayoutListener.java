/*
 * Layout listener that decides whether the soft keyboard is open by comparing the content view's
 * height with the whole window's, and hides LoginActivity's caption while it is.
 */
package com.dorrelin.main;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hides the login caption while the soft keyboard takes the lower part of the screen.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	private final LoginActivity	activity;
	
	private final View			rootView;
	
	public KeyboardLayoutListener(LoginActivity activity, View rootView)
	{
		this.activity = activity;
		this.rootView = rootView;
	}
	
	@Override
	public void onGlobalLayout()
	{
		int screenHeight = rootView.getRootView().getHeight();
		
		// The keyboard squeezes the content into the upper part of the screen
		boolean keyboardShown = screenHeight - rootView.getHeight() > screenHeight / 4;
		
		// Example: in a 1920 pixel window with content 1200 high, the difference is 720, which is
		// over 480, so the caption is set to GONE.
		activity.loginCaption.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
	}
}
