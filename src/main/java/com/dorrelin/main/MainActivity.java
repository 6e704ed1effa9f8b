package com.dorrelin.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.navigation.drawer.compat.DrawerToggle;
import com.dorrelin.android.R;
import com.dorrelin.util.FragmentFactory;
import com.dorrelin.util.MenuEntry;

import java.util.ArrayList;

/**
 * Main screen: a nav drawer of menu entries, each shown in a content fragment, plus settings and
 * sign-out. Requires the logged-in state; otherwise it hands over to LoginActivity.
 */
public class MainActivity extends BaseActivity
{
	// Current content fragment
	ContentFragment	currentFragment	= null;
	
	// Settings fragment
	private SettingsFragment		settingsFragment	= new SettingsFragment();
	
	// Collection of nav menu destinations
	ArrayList<MenuEntry> menuItems;
	
	// Creates the fragment for a menu entry
	private FragmentFactory				fragmentFactory;
	
	// Layout manager for the nav drawer
	DrawerLayout					drawerLayout;
	
	// List of enabled nav menu destinations
	private ListView					drawerList;
	
	// Adapter for the nav menu
	NavAdapter	navAdapter;
	
	// Action bar drawer toggle
	DrawerToggle					drawerToggle;
	
	// Action bar title
	ActionBarTitle				actionBarTitle;
	
	// Whether or not we're loaded in our root fragment
	private boolean	fragmentReady	= false;
	
	// Whether or not we've asked them to set up a PIN this run
	private boolean pinPromptShown	= false;
	
	// The currently selected menu item (mapping to an application component)
	int					selectedPosition	= 0;
	
	// Did they manually sign out?
	private boolean				signedOut		= false;
	
	// User settings manager
	private SharedPreferences	preferences;
	
	// Preference editor
	SharedPreferences.Editor	preferencesEditor;
	
	// Shows authentication state
	private com.dorrelin.util.AuthState	loginState;
	
	// Intent that launched us (sometimes passes info)
	private Intent					launchIntent;
	
	// Settings shortcut
	private TextView					settingsText;
	
	// User sign out (button)
	private TextView					signOutText;
	
	/**
	 * Show the selected fragment
	 * 
	 * @param position
	 * @param title
	 */
	final void selectItem(int position, String title)
	{
		// -1 marks settings and is set by showSettings. This check reads the field, not the
		// position argument.
		if (selectedPosition == -1)
		{
			showSettings();
			
		}
		// If we've got menu items to display, display the selected fragment
		else if (menuItems.size() > position)
		{
			currentFragment = fragmentFactory.create(menuItems.get(position));
			
			currentFragment.setUrl(menuItems.get(position).getUrl());
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			
			ft.replace(
				R.id.content_frame,
				currentFragment);
			
			ft.commit();
			
			navAdapter.notifyDataSetChanged();
			
			// Update the view according to the component's settings.
			currentFragment.updateView();
			
			// Settings text goes back to gray once a menu entry is shown.
			settingsText.setTextColor(
				getResources().getColor(R.color.menu_gray));
			
			actionBarTitle.setTitle(menuItems.get(position)
				.toString());
			
			drawerLayout.closeDrawers();
			
			// They're not logged in
		}
		else
		{
			// finish() so Back does not return to this screen.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
	
	/**
	 * Initialize action bar title.
	 */
	private ActionBarTitle createActionBarTitle()
	{
		return new ActionBarTitle(this);
	}
	
	/**
	 * Display a confirmation dialog box so that the customer can set up a PIN for future use.
	 */
	private void showPinSetupPrompt()
	{
		boolean logged_in_via_pin =
			((DorreLinMobile) getApplication()).isLoggedInViaPin();
		
		// See if there's a PIN set already. If there is, then we'll bypass the dialog
		boolean token_present = ((DorreLinMobile) getApplication()).isTokenPresent();
		
		// The prompt appears only after a login without the PIN when no token is stored, and only
		// once per run: the shown flag is set on the application object before the dialog opens.
		if (!logged_in_via_pin && !token_present
			&& !((DorreLinMobile) getApplication()).isPinPromptShown())
		{
			// Only show the dialog box once per run
			((DorreLinMobile) getApplication()).setPinPromptShown(true);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			// Button roles do not follow the labels: "not now" is positive, "yes" is negative and
			// "never" is neutral. Each has its own listener.
			builder.setMessage(
				getString(R.string.pin_setup_prompt))
				.setPositiveButton(
					getString(R.string.not_now),
					new PinPromptNotNowListener(this))
				.setNegativeButton(
					getString(R.string.yes),
					new PinPromptYesListener(this))
				.setNeutralButton(
					getString(R.string.never),
					new PinPromptNeverListener(this));
			
			builder.create()
				.show();
		}
	}
	
	public DrawerToggle getDrawerToggle()
	{
		return drawerToggle;
	}
	
	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
	}
	
	public void setFragmentReady(boolean fragmentIsReady)
	{
		fragmentReady = fragmentIsReady;
	}
	
	public void setPinPromptShown(boolean pinPromptHasBeenShown)
	{
		pinPromptShown = pinPromptHasBeenShown;
	}
	
	public boolean isSignedOut()
	{
		return signedOut;
	}
	
	public boolean isFragmentReady()
	{
		return fragmentReady;
	}
	
	public boolean isPinPromptShown()
	{
		return pinPromptShown;
	}
	
	/**
	 * Show settings (click handler)
	 */
	void showSettings()
	{
		FragmentManager fragmentManager =
			getSupportFragmentManager();
		
		FragmentTransaction fragmentTransaction =
			fragmentManager.beginTransaction();
		
		// Swap the fragment inside the content frame
		fragmentTransaction.replace(
			R.id.content_frame,
			settingsFragment);
		
		fragmentTransaction.commit();
		
		// Update other UI items
		navAdapter.notifyDataSetChanged();
		
		// Blue marks settings as the current item; selectItem sets it back to gray.
		settingsText.setTextColor(
			getResources().getColor(R.color.menu_blue));
		
		// Set the action bar title to Settings
		actionBarTitle.setTitle(getString(R.string.settings));
		
		drawerLayout.closeDrawers();
		
		// Mark settings as the current location; it is no sub-page, so Back and Up leave it
		selectedPosition = -1;
		drawerToggle.setDrawerIndicatorEnabled(true);
	}
	
	/**
	 * Sign the user out.
	 */
	void signOut()
	{
		// Re-commit the current fragment so its web view sits in the frame to load the logout URL.
		if (currentFragment != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			// Swap the fragment inside the content frame
			fragmentTransaction.replace(
				R.id.content_frame,
				currentFragment);
			
			fragmentTransaction.commit();
		}
		
		// Update other UI items
		navAdapter.notifyDataSetChanged();
		
		// Load the logout URL
		if (currentFragment != null && currentFragment.getWebView() != null)
		{
			currentFragment.getWebView().loadUrl(com.dorrelin.util.UrlConstants.LOGOUT_URL);
		}
		
		// LogoutTask runs even when there is no fragment or web view to load the logout URL.
		new LogoutTask(
			this,
			this).execute();
		
		settingsText.setTextColor(
			getResources().getColor(R.color.menu_gray));
		actionBarTitle.setTitle(getString(R.string.log_out));
		// signedOut is only ever set true. selectedPosition returns to the first menu entry.
		signedOut = true;
		selectedPosition = 0;
		drawerLayout.closeDrawers();
	}
	
	/**
	 * Tell the user that the session is no longer valid
	 */
	protected void showInvalidSessionDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(
			getResources().getString(R.string.invalid_session))
			.setNegativeButton(
				getString(R.string.log_out),
				new SessionLogOutListener(this))
			.setPositiveButton(
				getString(R.string.cancel),
				new SessionCancelListener(this))
			.setCancelable(true);    // Ok to dismiss the dialog
			
		builder.create()
			.show();
	}
	
	/**
	 * Tell the user that no response was received.
	 */
	protected void showNoResponseDialog()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		
		String message = getString(R.string.never_response);
		
		dialogBuilder.setMessage(message);
		
		dialogBuilder.setPositiveButton(
			getString(R.string.ok),
			new NoResponseDialogListener(this))
			.setCancelable(false);    // Need to acknowledge dialog to proceed
			
		AlertDialog noResponseDialog = dialogBuilder.create();
		noResponseDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 2888 is the file upload result
		if (requestCode == 2888)
		{
			if (resultCode == RESULT_OK)
			{
				try
				{
					// Any failure building or delivering the upload result, such as a missing
					// fragment or callback, ends in the toast.
					com.dorrelin.util.UploadResult uploadResult = new com.dorrelin.util.UploadResult(
							currentFragment.getChromeClient(),
							data,
							this);
					
					currentFragment.getChromeClient().getUploadCallback().onReceiveValue(uploadResult.getUri());
					
					// Resetting the value
					currentFragment.getChromeClient().clearUploadCallback();
				}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(),
						getString(R.string.unable_to_upload),
						Toast.LENGTH_LONG).show();
				}
			}
			
			// A cancelled or failed upload still answers the page, so that its next chooser opens
			if (currentFragment != null && currentFragment.getChromeClient().getUploadCallback() != null)
			{
				currentFragment.getChromeClient().getUploadCallback().onReceiveValue(null);
				currentFragment.getChromeClient().clearUploadCallback();
			}
		}
		else
		{
			// A cancelled result means the session is no longer valid
			switch (resultCode)
			{
				// For any other request code, only RESULT_CANCELED shows the dialog; other results
				// are ignored.
				case RESULT_CANCELED:
					// Notify the user that their session expired
					showInvalidSessionDialog();
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Forward the change so the toggle can update its indicator after rotation.
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_main_layout);
		
		menuItems = ((DorreLinMobile) getApplication()).getMenuItems();
		
		launchIntent = getIntent();
		
		fragmentFactory = new FragmentFactory();
		
		loginState = ((DorreLinMobile) getApplication()).getAuthState();
		
		// The position comes from the application object, where onPause stores it, so it survives
		// leaving and re-entering this activity.
		selectedPosition = ((DorreLinMobile) getApplication()).getSelectedPosition();
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		drawerList = (ListView) findViewById(R.id.left_drawer);
		
		drawerLayout.setDrawerListener(new NavDrawerListener(this));
		
		// Set the shadow that makes it look like the Nav Drawer will drape over the content
		// fragment
		drawerLayout.setDrawerShadow(
			R.drawable.drawer_shadow,
			Gravity.START);
		
		navAdapter = new NavAdapter(
			this,
			this,
			R.layout.nav_layout,
			menuItems);
		
		drawerList.setAdapter(navAdapter);
		
		drawerList.setOnItemClickListener(new NavItemClickListener(this));
		
		drawerList.setCacheColorHint(Color.TRANSPARENT);
		drawerList.setScrollingCacheEnabled(false);
		drawerList.setScrollContainer(false);
		drawerList.setFastScrollEnabled(true);
		drawerList.setSmoothScrollbarEnabled(true);
		
		actionBarTitle = createActionBarTitle();
		
		actionBarTitle.init();
		
		// Create the action bar drawer toggle
		drawerToggle = new DrawerToggle(
			this,
			drawerLayout,
			R.drawable.ic_drawer_dark,
			R.string.drawer_open,
			R.string.drawer_close);
		
		// Initialize the drawer toggle
		drawerToggle.syncState();
		
		settingsText = (TextView) findViewById(R.id.settings_text);
		settingsText.setOnClickListener(new SettingsClickListener(this));
		
		signOutText = (TextView) findViewById(R.id.sign_out_text);
		signOutText.setOnClickListener(new SignOutClickListener(this));
		
		preferences = getSharedPreferences(
			"DorreLinPreferences",
			Context.MODE_PRIVATE);
		
		if (preferences != null)
		{
			preferencesEditor = preferences.edit();
		}
		
		// Make the app maintain global state from user's last session
		String menuitem_selected =
			((DorreLinMobile) getApplication()).getSelectedMenuItem();
		
		// Set up fragment for first time use
		selectItem(
			selectedPosition,
			menuitem_selected);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(
			R.menu.main,
			menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// With the indicator off, a sub-page is open. Back reloads the entry's URL and
			// restores the indicator instead of leaving.
			if (!drawerToggle.isDrawerIndicatorEnabled())
			{
				currentFragment.setUrl(menuItems.get(selectedPosition).getUrl());
				currentFragment.updateView();
				drawerToggle.setDrawerIndicatorEnabled(true);
				
				return true;
				
			}
			else
			{
				// Otherwise finish, and still pass the key on to the superclass.
				finish();
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handle the menu item selected from the action bar.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean optionHandled = false;
		
		// Refresh and sign-out are handled before the drawer toggle sees the item.
		if (item.getItemId() == R.id.menu_item_refresh)
		{
			// Settings restored at start has no content fragment to refresh
			if (currentFragment != null)
			{
				currentFragment.refresh();
			}
			optionHandled = true;
		}
		
		else if (item.getItemId() == R.id.menu_item_signout)
		{
			// Handle the sign-out menu option
			signOut();
			optionHandled = true;
		}
		else if (drawerToggle.isDrawerIndicatorEnabled())
		{
			// Let the drawer toggle handle the item first
			if (drawerToggle.onOptionsItemSelected(item))
			{
				optionHandled = true;
			}
			else
			{
				optionHandled = super.onOptionsItemSelected(item);
			}
			
		}
		else
		{
			// Return to the selected menu entry's page and show the drawer indicator again
			currentFragment.setUrl(menuItems.get(selectedPosition).getUrl());
			currentFragment.updateView();
			
			drawerToggle.setDrawerIndicatorEnabled(true);
			
			optionHandled = true;
			
		}
		
		return optionHandled;
	}
	
	@Override
	public void onPause()
	{
		// Stored on the application so the next onCreate can restore it.
		super.onPause();
		
		((DorreLinMobile) getApplication()).setSelectedPosition(selectedPosition);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		// Sync the toggle state after onRestoreInstanceState has occurred
		drawerToggle.syncState();
	}
	
	@Override
	public void onPostResume()
	{
		super.onPostResume();
		
		String menuitem_selected =
			((DorreLinMobile) getApplication()).getSelectedMenuItem();
		
		// Rebuild only when onRestoreInstanceState moved selectedPosition off the one that onCreate
		// built (and onPause stored); otherwise the shown page and its upload stay.
		boolean rebuild = selectedPosition != ((DorreLinMobile) getApplication()).getSelectedPosition();
		
		// Stop any page still loading in the current fragment
		if (rebuild && currentFragment != null && currentFragment.getWebView() != null)
		{
			// Stop the old page before the fragment is rebuilt.
			currentFragment.getWebView()
				.stopLoading();
		}
		
		if (rebuild)
		{
			selectItem(
				selectedPosition,
				menuitem_selected);
		}
		
		// Popup the PIN window if they need to set up a PIN
		if (launchIntent != null)
		{
			// launchIntent was captured in onCreate, so this check repeats on each resume while
			// that extra is true.
			if (launchIntent.getBooleanExtra(
				"com.dorrelin.newlogin",
				false))
			{
				showPinSetupPrompt();
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// Runs after onStart and before onPostResume's selectItem. A missing key gives 0.
		selectedPosition = savedInstanceState.getInt("selectedPosition");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putInt(
			"selectedPosition",
			selectedPosition);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// If we're not in the 'logged in' state, then we can't continue until
		// we get into that state
		if (!loginState.isLoggedIn())
		{
			// finish() so the back stack cannot return to a main screen without a login.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
	
	/**
	 * Click handler from XML for settings menu rows.
	 */
	public void settingsRowClick(View view)
	{
		settingsFragment.onRowClick(view);
	}
}
