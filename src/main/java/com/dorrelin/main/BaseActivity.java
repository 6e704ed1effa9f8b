package com.dorrelin.main;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the screens that show fragments under an ActionBarSherlock action bar.
 */
public class BaseActivity extends SherlockFragmentActivity
{
}
