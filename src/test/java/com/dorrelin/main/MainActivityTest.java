/*
 * Drives the main screen under Robolectric, starting from the application state a password login
 * leaves. It covers the drawer, sub-page navigation, settings, sign-out, the PIN prompt and file
 * uploads. Each test builds the activity with an intent whose new-login extra decides whether a
 * PIN may be offered, then idles the main looper so that posted page loads and dialogs have
 * happened. Sign-out runs a LogoutTask whose background step waits in a paused executor until
 * runAll. Dialogs and toasts are read back through Robolectric shadows, which remember the latest
 * one shown.
 */
package com.dorrelin.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelin.android.R;
import com.dorrelin.util.PreferenceKeys;
import com.dorrelin.util.UrlConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Page of the first drawer entry, loaded when the main screen starts.
	 */
	private static final String			HOME			= "https://us.dorrelin.com/home";
	
	private final PausedExecutorService	executor		= new PausedExecutorService();
	
	private DorreLinMobile				application;
	
	private SharedPreferences			preferences;
	
	@Before
	public void setUp()
	{
		// Must come before any activity starts, so the logout task's background step waits in the
		// paused executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		application = (DorreLinMobile) RuntimeEnvironment.getApplication();
		preferences = application.getPreferences();
		// Logged in with a password, as LoginTask leaves the application
		application.setUserId("jdoe");
		application.setPassword("secret");
		// finishLogin marks the login as done; without it, the main screen hands over to login, as
		// the first test shows.
		application.finishLogin();
	}
	
	private ActivityController<MainActivity> controller(boolean newLogin)
	{
		// The tests pass true only where the PIN prompt is under test.
		Intent intent = new Intent(application, MainActivity.class).putExtra("com.dorrelin.newlogin", newLogin);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Runs work posted during start-up, such as the first page load and any prompt.
		shadowOf(getMainLooper()).idle();
		return controller;
	}
	
	private MainActivity start()
	{
		return controller(false).get();
	}
	
	private WebView page(MainActivity activity)
	{
		// Follows the fragment shown now, so it changes after another drawer entry is picked.
		return activity.currentFragment.getWebView();
	}
	
	private void assertHandedToLogin(Activity activity)
	{
		assertEquals(LoginActivity.class.getName(),
			shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
	
	private void settleDrawer(MainActivity activity)
	{
		// Ten steps of 100 ms, one second in all; each step calls computeScroll to move the
		// drawer's scroller on, so an open or close has finished.
		for (int frame = 0; frame < 10; frame++)
		{
			shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			activity.drawerLayout.computeScroll();
		}
	}
	
	@Test
	public void withoutLoginHandsOverToLogin()
	{
		// Undoes setUp's finishLogin, so no login is on record.
		application.markLoginUnfinished();
		assertHandedToLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
	}
	
	@Test
	public void pickingAnEntryShowsItsPage()
	{
		MainActivity activity = start();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals(3, drawer.getAdapter().getCount());
		assertEquals(HOME, shadowOf(page(activity)).getLastLoadedUrl());
		activity.drawerLayout.openDrawer(GravityCompat.START);
		settleDrawer(activity);
		assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
		
		// Position 1 is the second entry; the page, title, highlighted row and closed drawer are
		// checked after it is picked.
		drawer.performItemClick(null, 1, 1);
		settleDrawer(activity);
		assertEquals("https://us.dorrelin.com/benefits", shadowOf(page(activity)).getLastLoadedUrl());
		assertEquals("Benefits", activity.getSupportActionBar().getTitle());
		int blue = activity.getResources().getColor(R.color.menu_blue);
		// Only the picked row is drawn in menu blue.
		assertEquals(blue, ((TextView) activity.navAdapter.getView(1, null, drawer)).getCurrentTextColor());
		assertFalse(blue == ((TextView) activity.navAdapter.getView(0, null, drawer)).getCurrentTextColor());
		assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
	}
	
	@Test
	public void refreshReloadsThePage()
	{
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.menu_item_refresh);
		// Exactly one reload, not a fresh load of the entry.
		assertEquals(1, shadowOf(page(activity)).getReloadInvocations());
	}
	
	@Test
	public void backAndUpReturnFromASubPage()
	{
		MainActivity activity = start();
		for (int way = 0; way < 2; way++)
		{
			WebView page = page(activity);
			// A page starting below HOME counts as a sub-page, and the drawer icon gives way to
			// Up.
			shadowOf(page).getWebViewClient().onPageStarted(page, HOME + "/details", null);
			assertFalse(activity.drawerToggle.isDrawerIndicatorEnabled());
			// Loaded so that the web view holds the sub-page when Back or Up is pressed.
			page.loadUrl(HOME + "/details");
			
			if (way == 0)
			{
				// Back must be consumed, returning true, rather than closing the activity.
				assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			}
			else
			{
				shadowOf(activity).clickMenuItem(android.R.id.home);
			}
			// Either way the entry's page is loaded again, and the drawer icon returns.
			assertEquals(HOME, shadowOf(page).getLastLoadedUrl());
			assertTrue(activity.drawerToggle.isDrawerIndicatorEnabled());
			assertFalse(activity.isFinishing());
		}
		// Settings opened from a sub-page is no sub-page: Back leaves
		shadowOf(page(activity)).getWebViewClient().onPageStarted(page(activity), HOME + "/details", null);
		activity.findViewById(R.id.settings_text).performClick();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void selectionSurvivesPauseAndRestore()
	{
		// Position 2 is the Messages entry.
		ActivityController<MainActivity> controller = controller(false);
		((ListView) controller.get().findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		ContentFragment shown = controller.get().currentFragment;
		controller.pause().resume();
		// Pause and resume keep the very same fragment instance.
		assertSame(shown, controller.get().currentFragment);
		controller.recreate();
		shadowOf(getMainLooper()).idle();
		// After a full recreate, the picked entry and its title are restored.
		assertEquals(2, controller.get().selectedPosition);
		assertEquals("Messages", controller.get().getSupportActionBar().getTitle());
	}
	
	@Test
	public void settingsRowsSetTheLoginPreferences()
	{
		MainActivity activity = start();
		// The settings row shows the settings view, titled Settings.
		activity.findViewById(R.id.settings_text).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(activity.getString(R.string.settings), activity.getSupportActionBar().getTitle());
		
		// The keep-logged-in row turns the preference from its default true to false.
		activity.findViewById(R.id.keep_logged_in).performClick();
		assertFalse(preferences.getBoolean(SettingsFragment.KEEP_LOGGED_IN, true));
		preferences.edit().putString(SettingsFragment.USER_ID, "jdoe").commit();
		// With it off, the login screen shows an empty user id field, though an id is saved.
		assertEquals("", Robolectric.buildActivity(LoginActivity.class).setup().get().userIdField.getText().toString());
		// Started again on settings, as onPause left it, refresh has no page to reload
		application.setSelectedPosition(-1);
		// This step passes only if refreshing throws nothing.
		shadowOf(start()).clickMenuItem(R.id.menu_item_refresh);
	}
	
	@Test
	public void signOutEndsTheSessionThenHandsOverToLogin()
	{
		// A session cookie makes sign-out load the logout page, rather than going straight to
		// login.
		CookieManager.getInstance().setCookie("https://us.dorrelin.com", "MYBENCTSESSION=1");
		MainActivity activity = start();
		activity.findViewById(R.id.sign_out_text).performClick();
		assertEquals(UrlConstants.LOGOUT_URL, shadowOf(page(activity)).getLastLoadedUrl());
		// The first idle runs the posted logout page, which drops the session cookies; runAll runs
		// the task's background step; the last idle delivers its result.
		shadowOf(getMainLooper()).idle();
		executor.runAll();
		shadowOf(getMainLooper()).idle();
		assertHandedToLogin(activity);
	}
	
	@Test
	public void signOutWithoutAnswerTellsTheUser()
	{
		CookieManager.getInstance().setCookie("https://us.dorrelin.com", "MYBENCTSESSION=1");
		MainActivity activity = start();
		// timeout is static, so a short value makes the task give up soon, and the finally block
		// restores 15000 for later tests.
		LogoutTask.timeout = 200;
		try
		{
			// The looper is not idled before runAll, so the posted logout page has not run when
			// the task's wait ends.
			shadowOf(activity).clickMenuItem(R.id.menu_item_signout);
			executor.runAll();
		}
		finally
		{
			LogoutTask.timeout = 15000;
		}
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.never_response), shadowOf(dialog).getMessage().toString());
		// OK on the no-response message still hands over to login.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertHandedToLogin(activity);
	}
	
	@Test
	public void pinPromptYesStoresAPinForTheNextStart()
	{
		// After a new password login, the PIN prompt shows once; a pause and resume must not show
		// a second one.
		ActivityController<MainActivity> controller = controller(true);
		controller.pause().resume();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		MainActivity activity = controller.get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.pin_setup_prompt), shadowOf(prompt).getMessage().toString());
		// The negative button is the one that agrees to set a PIN; it opens a second dialog to
		// type the PIN.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		
		// The latest dialog is now the PIN chooser, whose view is the PIN field itself.
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(choose).getView()).setText("4321");
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The stored token is pinToken of the typed PIN, and the current password is stored beside
		// it for later PIN logins.
		assertEquals(PinTextWatcher.pinToken("4321"), preferences.getString(PreferenceKeys.PIN_TOKEN, null));
		assertEquals("secret", preferences.getString(PreferenceKeys.PIN_PASSWORD, null));
		
		// The next start of the login screen therefore shows the PIN form.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
	}
	
	@Test
	public void pinPromptNotNowAndNeverCloseIt()
	{
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL })
		{
			// Clears the list of shown dialogs and the application's prompt flag, so each round
			// starts as a first prompt.
			ShadowDialog.reset();
			application.setPinPromptShown(false);
			ActivityController<MainActivity> controller = controller(true);
			// Positive and neutral both close the prompt; a pause and resume afterwards must not
			// bring it back.
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(getMainLooper()).idle();
			controller.pause().resume();
			shadowOf(getMainLooper()).idle();
			assertEquals(1, ShadowDialog.getShownDialogs().size());
		}
		// One of the two buttons has set the never flag.
		assertTrue(preferences.getBoolean(PreferenceKeys.PIN_PROMPT_NEVER, false));
	}
	
	@Test
	public void pinPromptOnlyAfterAPasswordLoginWithoutAPin()
	{
		// A login through a PIN gets no prompt.
		application.getAuthState().setUsingPin(true);
		controller(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		
		application.getAuthState().setUsingPin(false);
		// Nor does a password login when a PIN token is already stored.
		preferences.edit().putString(PreferenceKeys.PIN_TOKEN, "token").commit();
		controller(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
	
	@Test
	public void pickedFileGoesBackToThePage()
	{
		MainActivity activity = start();
		// An array cell, so the anonymous callback can record what it receives.
		final Uri[][] received = new Uri[1][];
		ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>()
		{
			@Override
			public void onReceiveValue(Uri[] value)
			{
				received[0] = value;
			}
		};
		ContentFragment.ChromeClient chrome = activity.currentFragment.getChromeClient();
		ShadowActivity shadow = shadowOf(activity);
		Uri file = Uri.parse("content://files/report.pdf");
		
		// Returning true takes over the chooser; the activity starts a picker for a result with
		// request code 2888.
		assertTrue(chrome.onShowFileChooser(page(activity), callback, null));
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(2888, chooser.requestCode);
		// OK with a data URI hands that same Uri to the page and clears the stored callback.
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertSame(file, received[0][0]);
		assertNull(chrome.getUploadCallback());
		
		chrome.onShowFileChooser(page(activity), callback, null);
		// OK without data shows a toast and passes null to the page, which overwrites the earlier
		// array.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(activity.getString(R.string.unable_to_upload), ShadowToast.getTextOfLatestToast());
		assertNull(received[0]);
		
		chrome.onShowFileChooser(page(activity), callback, null);
		// A cancel also clears the callback.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(chrome.getUploadCallback());
	}
	
	@Test
	public void cancelledResultShowsInvalidSession()
	{
		MainActivity activity = start();
		Intent other = new Intent("com.dorrelin.OTHER");
		activity.startActivityForResult(other, 7);
		// A result for another request with OK shows nothing.
		shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE })
		{
			activity.startActivityForResult(other, 7);
			// A cancelled result for that request shows the invalid-session dialog; both buttons
			// are tried in turn.
			shadowOf(activity).receiveResult(other, Activity.RESULT_CANCELED, null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.invalid_session), shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			shadowOf(getMainLooper()).idle();
		}
		// Cancel stayed; Log out loaded the logout page
		assertEquals(UrlConstants.LOGOUT_URL, shadowOf(page(activity)).getLastLoadedUrl());
	}
}
