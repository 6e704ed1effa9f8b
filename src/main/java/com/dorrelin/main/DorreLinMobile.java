/*
 * Application subclass holding state that outlives the screens: the AuthState and SessionManager,
 * the logged-in user id and password, the menu entries, the drawer's selected position and the PIN
 * prompt flag. A login calls startLoginProcess, which empties the menu, and then finishLogin,
 * which rebuilds the menu from two parallel string arrays and marks the user logged in. All
 * preferences live in one private SharedPreferences file, which the other screens reach through
 * getPreferences.
 */
package com.dorrelin.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieSyncManager;

import com.dorrelin.android.R;
import com.dorrelin.util.AuthState;
import com.dorrelin.util.MenuEntry;
import com.dorrelin.util.PreferenceKeys;
import com.dorrelin.util.SessionManager;

import java.util.ArrayList;

/**
 * Application state shared by the screens: login state, menu entries and the current selection.
 */
public class DorreLinMobile extends Application
{
	private AuthState				authState;
	
	private SessionManager			sessionManager;
	
	// Menu entries of the current login; the same list for the whole run
	private final ArrayList<MenuEntry>	menuItems	= new ArrayList<MenuEntry>();
	
	private String					userId;
	
	// Password of the last login, kept in memory for a PIN setup
	private String					password;
	
	/**
	 * Index into menuItems; getSelectedMenuItem checks that it lies inside the list.
	 */
	private int						selectedPosition	= 0;
	
	/**
	 * Loaded from the never choice at start, and otherwise changed only through setPinPromptShown.
	 */
	private boolean					pinPromptShown;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// CookieSyncManager.getInstance fails unless createInstance has run first, so it is done
		// once per process at start.
		CookieSyncManager.createInstance(this);
		
		authState = new AuthState();
		sessionManager = new SessionManager();
		
		// A user who chose "never" is treated as already asked
		pinPromptShown = getPreferences().getBoolean(PreferenceKeys.PIN_PROMPT_NEVER, false);
	}
	
	SharedPreferences getPreferences()
	{
		return getSharedPreferences("DorreLinPreferences", Context.MODE_PRIVATE);
	}
	
	public AuthState getAuthState()
	{
		return authState;
	}
	
	public SessionManager getSessionManager()
	{
		return sessionManager;
	}
	
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	
	public String getLoginUserId()
	{
		return userId;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	/**
	 * A new login starts: no menu entries until it finishes, and the first entry selected.
	 */
	public void startLoginProcess()
	{
		menuItems.clear();
		selectedPosition = 0;
	}
	
	public void markLoginUnfinished()
	{
		authState.setLoggedIn(false);
	}
	
	/**
	 * The login finished: load the menu entries and mark the user logged in.
	 */
	public void finishLogin()
	{
		String[] titles = getResources().getStringArray(R.array.menu_titles);
		String[] urls = getResources().getStringArray(R.array.menu_urls);
		
		// Cleared again so that a repeated finishLogin doesn't duplicate the entries.
		menuItems.clear();
		
		// Titles and URLs are paired by index, and the loop runs over titles, so menu_urls must
		// have at least as many items as menu_titles.
		for (int i = 0; i < titles.length; i++)
		{
			menuItems.add(new MenuEntry(titles[i], urls[i]));
		}
		
		authState.setLoggedIn(true);
	}
	
	public ArrayList<MenuEntry> getMenuItems()
	{
		return menuItems;
	}
	
	public int getSelectedPosition()
	{
		return selectedPosition;
	}
	
	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
	}
	
	/**
	 * @return the title of the selected entry, or null when none is selected
	 */
	public String getSelectedMenuItem()
	{
		// Example: with 3 entries, position 3 or -1 gives null, while position 0 gives the first
		// title through MenuEntry.toString.
		if (selectedPosition >= 0 && selectedPosition < menuItems.size())
		{
			return menuItems.get(selectedPosition)
				.toString();
		}
		
		return null;
	}
	
	public boolean isLoggedInViaPin()
	{
		return authState.isUsingPin();
	}
	
	public boolean isTokenPresent()
	{
		// Only the presence of the key counts; the stored value isn't checked.
		return getPreferences().contains(PreferenceKeys.PIN_TOKEN);
	}
	
	public void setPinPromptShown(boolean pinPromptShown)
	{
		this.pinPromptShown = pinPromptShown;
	}
	
	public boolean isPinPromptShown()
	{
		return pinPromptShown;
	}
	
	/**
	 * Drop the credentials kept for PIN login.
	 */
	public void clearStoredCredentials()
	{
		// The PIN token is kept, so isTokenPresent can still return true after this call.
		getPreferences().edit()
			.remove(PreferenceKeys.PIN_USER_ID)
			.remove(PreferenceKeys.PIN_PASSWORD)
			.commit();
	}
}
