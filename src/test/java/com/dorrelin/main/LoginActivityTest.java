/*
 * Drives the login screen under Robolectric against a web view shadow that plays the sign-in
 * server. The tests check which form shows, how password and PIN logins end, and how refusals are
 * reported. The login task's background step is held in a paused executor, and main-looper work is
 * idled by hand, so each test chooses when pages, the task's wait and its result happen.
 * Preferences are written straight into the app's shared preferences file before an activity
 * starts, since the activity reads them when it starts. Several tests read package-private fields
 * of the activity, so the test lives in the activity's package.
 */
package com.dorrelin.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.dorrelin.android.R;
import com.dorrelin.stub.SignInServer;
import com.dorrelin.util.PreferenceKeys;
import com.dorrelin.util.UrlConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
	/**
	 * Holds every AsyncTask background step until runAll, so a test can look at the activity
	 * between starting a login and getting its result.
	 */
	private final PausedExecutorService	executor	= new PausedExecutorService();
	
	private SharedPreferences			preferences;
	
	@Before
	public void setUp()
	{
		// Must come before any activity starts, so that tasks started there land in the paused
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// The server shadow keeps the account in static fields, so the account is set again before
		// each test; any other user id or password is refused.
		SignInServer.accept("jdoe", "secret");
		// Same file name as the app and mode 0, private; edits committed here are what the
		// activity reads when it starts.
		preferences = RuntimeEnvironment.getApplication().getSharedPreferences("DorreLinPreferences", 0);
	}
	
	private LoginActivity start()
	{
		// setup takes the activity through create, start and resume, so its views are in place and
		// visible when the test reads them.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}
	
	private void storePin(String password)
	{
		// The token comes from the same function the PIN screen uses, so typing 1234 matches it;
		// commit, not apply, stores the values before the next start reads them.
		preferences.edit().putString(PreferenceKeys.PIN_TOKEN, PinTextWatcher.pinToken("1234"))
			.putString(PreferenceKeys.PIN_USER_ID, "jdoe").putString(PreferenceKeys.PIN_PASSWORD, password).commit();
	}
	
	// The web view's pages, then the task's wait, then its end
	private void runLogin()
	{
		shadowOf(getMainLooper()).idle();
		executor.runAll();
		// The task's result is posted to the main looper; without this idle, no toast, dialog or
		// new activity would be seen yet.
		shadowOf(getMainLooper()).idle();
	}
	
	/**
	 * Only starts the login; callers run runLogin when they want it to finish.
	 */
	private LoginActivity signIn(String userId, String password)
	{
		LoginActivity activity = start();
		activity.userIdField.setText(userId);
		((EditText) activity.findViewById(R.id.msb_password)).setText(password);
		activity.findViewById(R.id.sign_in_button).performClick();
		return activity;
	}
	
	private void assertOpenedMain(LoginActivity activity)
	{
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The new-login extra must be true; MainActivityTest shows the main screen offering a PIN
		// only with it.
		assertTrue(next.getBooleanExtra("com.dorrelin.newlogin", false));
		assertTrue(activity.isFinishing());
		assertTrue(((DorreLinMobile) activity.getApplication()).getAuthState().isLoggedIn());
	}
	
	private boolean shows(LoginActivity activity, int id)
	{
		// Looks only at the view's own visibility, not at its parents'.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
	
	@Test
	public void startShowsTheFormThatFits()
	{
		// With only a saved user id, and keep-logged-in left at its default, the user id form
		// shows with the id filled in.
		preferences.edit().putString(SettingsFragment.USER_ID, "jdoe").commit();
		LoginActivity activity = start();
		assertTrue(shows(activity, R.id.username_login_form));
		assertFalse(shows(activity, R.id.login_form));
		assertEquals("jdoe", activity.userIdField.getText().toString());
		
		// Turning keep-logged-in off leaves the field empty, though the id is still stored.
		preferences.edit().putBoolean(SettingsFragment.KEEP_LOGGED_IN, false).commit();
		assertEquals("", start().userIdField.getText().toString());
		
		// A stored PIN wins over both: the PIN form shows instead.
		storePin("secret");
		activity = start();
		assertTrue(shows(activity, R.id.login_form));
		assertFalse(shows(activity, R.id.username_login_form));
	}
	
	@Test
	public void signInWithPasswordOpensMainScreen()
	{
		LoginActivity activity = signIn("jdoe", "secret");
		// Kept before the run, because the test reads the dialog after it has been dismissed.
		ProgressDialog progress = activity.progressDialog;
		runLogin();
		
		// The login's last step leaves the bar at 80, not 100, and dismisses the dialog.
		assertEquals(80, progress.getProgress());
		assertFalse(progress.isShowing());
		assertOpenedMain(activity);
		// A password login stores the user id, and gives the application the password and the
		// three menu items the main screen lists.
		assertEquals("jdoe", preferences.getString(SettingsFragment.USER_ID, null));
		DorreLinMobile application = (DorreLinMobile) activity.getApplication();
		assertEquals("secret", application.getPassword());
		assertEquals(3, application.getMenuItems().size());
	}
	
	@Test
	public void leftoverSessionIsLoggedOutFirst()
	{
		// A cookie left from an earlier session makes the activity load the logout page first; the
		// check comes before any looper run, so it sees that first load.
		CookieManager.getInstance().setCookie("https://us.dorrelin.com", "MYBENCTSESSION=old");
		LoginActivity activity = signIn("jdoe", "secret");
		assertEquals(UrlConstants.LOGOUT_URL, shadowOf(activity.hiddenWebView).getLastLoadedUrl());
		runLogin();
		assertOpenedMain(activity);
	}
	
	@Test
	public void signInRefusalsToast()
	{
		LoginActivity activity = start();
		// The password is left empty; Done on the keyboard is then refused like the button: a
		// toast and no task.
		activity.userIdField.setText("jdoe");
		((EditText) activity.findViewById(R.id.msb_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(activity.getString(R.string.enter_creds), ShadowToast.getTextOfLatestToast());
		assertNull(activity.loginTask);
		
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives the no-connection toast instead of starting the login.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity = signIn("jdoe", "secret");
		assertEquals(activity.getString(R.string.no_internet_con), ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void wrongPasswordToastsAndSelectsIt()
	{
		// The server shadow answers a wrong password with error code 2, which maps to the
		// bad-password message.
		LoginActivity activity = signIn("jdoe", "wrong");
		runLogin();
		assertEquals(activity.getString(R.string.bad_password), ShadowToast.getTextOfLatestToast());
		// The password field takes focus so the user can type it again.
		assertTrue(activity.findViewById(R.id.msb_password).hasFocus());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void cancelStopsTheLogin()
	{
		LoginActivity activity = signIn("jdoe", "secret");
		// Cancelled before any page or background step has run; running them afterwards must still
		// not open the main screen.
		activity.progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		runLogin();
		assertTrue(activity.loginTask.isCancelled());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void rightPinSignsInWithStoredCredentials()
	{
		storePin("secret");
		LoginActivity activity = start();
		EditText pin = (EditText) activity.findViewById(R.id.pin_text_1);
		// Two digits select the first two circles only.
		pin.setText("12");
		assertTrue(activity.findViewById(R.id.pin_circle_2).isSelected());
		assertFalse(activity.findViewById(R.id.pin_circle_3).isSelected());
		
		// The fourth digit starts the login with the stored user id and password; no button is
		// needed.
		pin.setText("1234");
		runLogin();
		assertOpenedMain(activity);
		assertTrue(((DorreLinMobile) activity.getApplication()).isLoggedInViaPin());
	}
	
	@Test
	public void wrongPinsCountAcrossRestartsThenLeadToUserIdForm()
	{
		storePin("secret");
		// Each round starts a new activity, so the wrong-PIN count must be kept across starts for
		// the message to count down: 2 left after the first wrong PIN, 1 after the second.
		for (int attempt = 1; attempt <= 3; attempt++)
		{
			LoginActivity activity = start();
			((EditText) activity.findViewById(R.id.pin_text_1)).setText("9999");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			String message = shadowOf(dialog).getMessage().toString();
			
			if (attempt < 3)
			{
				assertTrue(message, message.contains((3 - attempt) + " " + activity.getString(R.string.attempts_remain)));
			}
			else
			{
				// The third wrong PIN deletes the stored token and password, and the dialog's OK
				// button switches to the user id form.
				assertEquals(activity.getString(R.string.too_many_pin_attempts), message);
				assertFalse(preferences.contains(PreferenceKeys.PIN_TOKEN));
				assertFalse(preferences.contains(PreferenceKeys.PIN_PASSWORD));
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(getMainLooper()).idle();
				assertTrue(shows(activity, R.id.username_login_form));
				assertFalse(shows(activity, R.id.login_form));
			}
		}
	}
	
	@Test
	public void refusedStoredPasswordLeadsToUserIdForm()
	{
		// The server accepts only secret, so the stored password is refused even though the PIN is
		// right.
		storePin("changed");
		LoginActivity activity = start();
		((EditText) activity.findViewById(R.id.pin_text_1)).setText("1234");
		runLogin();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.stored_pw_incorrect), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shows(activity, R.id.username_login_form));
	}
	
	@Test
	public void useUserIdFadesToTheOtherForm()
	{
		storePin("secret");
		LoginActivity activity = start();
		activity.findViewById(R.id.username_login_btn).performClick();
		// The switch of forms is posted, so the looper is idled before the forms are checked.
		shadowOf(getMainLooper()).idle();
		assertTrue(shows(activity, R.id.username_login_form));
		assertFalse(shows(activity, R.id.login_form));
	}
	
	@Test
	public void linksOpenTheirPages()
	{
		LoginActivity activity = start();
		activity.findViewById(R.id.register_btn).performClick();
		assertEquals(UrlConstants.REGISTER_URL, shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.help_btn).performClick();
		assertEquals(UrlConstants.HELP_URL, shadowOf(activity).getNextStartedActivity().getDataString());
		// Each form has its own About button; both must open the same screen.
		for (int about : new int[] { R.id.about_btn, R.id.pin_about_btn })
		{
			activity.findViewById(about).performClick();
			assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
	
	@Test
	public void keyboardHidesTheCaption()
	{
		LoginActivity activity = start();
		View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Height of the decor view, taken as the whole screen.
		int screen = root.getRootView().getHeight();
		// Shrinking the content to half of that looks like an open keyboard, which hides the
		// caption; with 800 on screen, the content gets 400.
		root.layout(0, 0, root.getWidth(), screen / 2);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.GONE, activity.loginCaption.getVisibility());
		// Only 10 short of the screen counts as the keyboard closed again, so the caption comes
		// back.
		root.layout(0, 0, root.getWidth(), screen - 10);
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.VISIBLE, activity.loginCaption.getVisibility());
	}
	
	@Test
	public void loginErrorCodesMapToMessages()
	{
		LoginActivity activity = start();
		int[] messages = { R.string.bad_username, R.string.bad_password, R.string.pwd_expired_3,
			R.string.pwd_expired_4, R.string.pwd_expired_5, R.string.login_error, R.string.unknown_login_error };
		// Codes 1 to 7 map in order to the messages above; codes up to 5 also mark a credential
		// error.
		for (int code = 1; code <= 7; code++)
		{
			// Reset each round, so that codes 6 and 7 are seen to leave the flag false, rather
			// than a value left from an earlier code.
			activity.hasCredentialError = false;
			assertEquals(activity.getString(messages[code - 1]),
				activity.parseLoginError(UrlConstants.LOGIN_ERROR_PREFIX + code));
			assertEquals(code <= 5, activity.hasCredentialError);
		}
		String unknown = activity.getString(R.string.unknown_login_error);
		// A code that isn't a number, or an error page on another host, falls back to the
		// unknown-error message.
		assertEquals(unknown, activity.parseLoginError(UrlConstants.LOGIN_ERROR_PREFIX + "x"));
		assertEquals(unknown, activity.parseLoginError("https://www.dorrelin.com/other?code=1"));
	}
	
	@Test
	public void sessionNeedsEveryCookieDuringALogin()
	{
		LoginActivity activity = start();
		CookieManager cookies = CookieManager.getInstance();
		// Six of the seven cookies the server shadow sets; ekFIMTimeoutUS is added only below.
		String[] names = { ".ASPXAUTH", "ASP.NET_SessionId", "EkAnalytics", "EktGUID", "MYBENCTSESSION", "ekFIMSessionUS" };
		for (String name : names)
		{
			cookies.setCookie("https://us.dorrelin.com", name + "=1");
		}
		activity.loginInProgress = true;
		// Six cookies are not enough while a login runs.
		assertFalse(activity.checkSessionCookies());
		cookies.setCookie("https://us.dorrelin.com", "ekFIMTimeoutUS=1");
		assertTrue(activity.checkSessionCookies());
		// Outside a login, the check is false even with all seven cookies present.
		activity.loginInProgress = false;
		assertFalse(activity.checkSessionCookies());
	}
}
