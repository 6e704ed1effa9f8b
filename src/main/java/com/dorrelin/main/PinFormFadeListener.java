/*
 * Animator listener attached to the PIN form's fade-out; at the end it sets the form to GONE, so
 * the invisible form stops taking space and touches.
 */
package com.dorrelin.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the PIN form once it has faded out.
 */
public class PinFormFadeListener extends AnimatorListenerAdapter
{
	private final LoginActivity	activity;
	
	public PinFormFadeListener(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animator animation)
	{
		activity.pinLoginForm.setVisibility(View.GONE);
	}
}
