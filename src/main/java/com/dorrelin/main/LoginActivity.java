package com.dorrelin.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.dorrelin.android.R;

/**
 * Login screen with two forms: a PIN form, shown when a PIN token is stored, and a
 * username/password form. Sign-in runs in a hidden web view driven by LoginTask.
 */
public class LoginActivity extends SherlockActivity
{
	
	// Maximum number of pin attempts
	static int			maxPinAttempts		= 3;
	
	// Key used to read/write the number of wrong pin attempts in the shared
	// preferences.
	static String		pinAttemptsKey		= "NumberInvalidAttempts";
	
	// Content view for pin login
	View				pinLoginForm;
	
	// Content view for username/password
	private View				usernameLoginForm;
	
	// Cookie manager (used for passing cookies between web and non-web view components)
	CookieManager			cookieManager;
	
	// Graphical indicator of PIN character entry
	com.dorrelin.util.PinCircles pinCircles;
	
	// Hidden EditText for entering PIN
	private EditText		pinText;
	
	// Stored username
	String				savedUserId;
	
	// Hidden web view in which auth server communication takes place
	WebView				hiddenWebView;
	
	// Presets for this user
	SharedPreferences	preferences;
	
	// Preferences editor
	SharedPreferences.Editor	preferencesEditor;
	
	// Session manager from the application
	com.dorrelin.util.SessionManager	sessionManager;
	
	// Authentication state
	com.dorrelin.util.AuthState	authState;
	
	// Task for performing async login
	LoginTask			loginTask;
	
	// Username entered interactively
	String				enteredUsername;
	
	// Password entered interactively
	String				enteredPassword;
	
	// Userid field
	EditText				userIdField;
	
	// Password field
	private EditText			passwordField;
	
	// User messaging during login process
	ProgressDialog		progressDialog;
	
	// Help button
	private TextView			helpButton;
	
	// Legal information button
	private TextView			aboutButton;
	
	// Legal information button (from the PIN view)
	private TextView			pinAboutButton;
	
	// Register button
	private TextView			registerButton;
	
	// SignIn button
	private Button			signInButton;
	
	// Login caption
	TextView				loginCaption;
	
	// Cookie values saved from web component
	String				cookieValue;
	
	// Default of pin vs. no pin
	boolean				usePinLogin		= true;
	
	// Number of pin login attempts so far
	int					pinAttempts		= 0;
	
	// Valid session predicate
	boolean				sessionValid		= false;
	
	// Login activity in progress predicate
	boolean				loginInProgress	= false;
	
	// Credential error predicate (to facilitate mapping the WebViewClient response
	// (which comes back to the async task's get method after all the UI stuff
	// happens) to the associated Toast, if any
	boolean				hasCredentialError	= false;
	
	// The animation duration (from Android resources) used
	private int			animationDuration;
	
	/**
	 * parseLoginError parses an error as determined from a URL and return the string that
	 * should be displayed to the user.
	 * 
	 * @param loginErrorCode
	 * @return the string that should be displayed to the user
	 */
	String parseLoginError(String loginErrorCode)
	{
		String errorMsg;
		
		// A code with no '=' or a non-numeric value after it throws here and falls back to the
		// unknown-error message. A prefix-matching string ending in "=2" maps to the bad-password
		// message.
		try
		{
			// Only parse error URLs that start with the login error prefix
			if (loginErrorCode.startsWith(com.dorrelin.util.UrlConstants.LOGIN_ERROR_PREFIX))
			{
				
				// Split the string on = to isolate the error code
				String[] splitString = loginErrorCode.split("=");
				
				switch (Integer.parseInt(splitString[1]))
				{
					// User could not be found
					case 1:
						// Codes 1 to 5 flag a credential error. Code 6 and unknown codes do not,
						// so the later response handling can pick the matching toast.
						hasCredentialError = true;
						
						errorMsg = getString(R.string.bad_username);
						
						// Focus and select the rejected value so the user can retype it at once.
						userIdField.requestFocus();
						userIdField.selectAll();
						
						break;
					
					// Bad password
					case 2:
						hasCredentialError = true;
						
						errorMsg = getString(R.string.bad_password);
						
						passwordField.requestFocus();
						passwordField.selectAll();
						
						break;
					
					// Password expiry states
					case 3:
						hasCredentialError = true;
						
						errorMsg = getString(R.string.pwd_expired_3);
						
						break;
					
					case 4:
						hasCredentialError = true;
						
						errorMsg = getString(R.string.pwd_expired_4);
						
						break;
					
					case 5:
						hasCredentialError = true;
						
						errorMsg = getString(R.string.pwd_expired_5);
						
						break;
					
					case 6:
						errorMsg = getString(R.string.login_error);
						
						break;
					
					default:
						errorMsg = getString(R.string.unknown_login_error);
				}
			}
			else
			{
				errorMsg = getString(R.string.unknown_login_error);
			}
		}
		catch (NumberFormatException e)
		{
			errorMsg = getString(R.string.unknown_login_error);
		}
		catch (Exception ex)
		{
			errorMsg = getString(R.string.unknown_login_error);
		}
		
		return errorMsg;
	}
	
	/**
	 * Display the progress dialog that shows up during login.
	 * 
	 * @param displayCancelButton Display the cancel button if true
	 */
	private void showProgressDialog(boolean displayCancelButton)
	{
		progressDialog = new ProgressDialog(this);
		// Back and outside touches do not dismiss it; only the Cancel button ends the login.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.logging_in));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		// Progress runs from 0 to 100. updateProgress steps it to 20, 40, 60 and 80 as the hidden
		// web view reaches each auth host.
		progressDialog.setMax(100);
		
		// Add the Cancel button to cancel the login
		progressDialog.setButton(
			DialogInterface.BUTTON_NEGATIVE,
			getString(R.string.cancel),
			new CancelLoginListener(this));
		
		progressDialog.show();
	}
	
	final void updateProgress(String url)
	{
		// Ignored unless a login is running and the dialog exists. URLs matching none of the
		// prefixes leave the message and progress unchanged.
		if (progressDialog != null && url != null && loginInProgress)
		{
			if (url.startsWith("https://authn.dorrelin.com"))
			{
				progressDialog.setMessage(getString(R.string.validating_credentials));
				progressDialog.setProgress(20);    // Credentials being validated
			}
			else if (url.startsWith("https://login.dorrelin.com"))
			{
				progressDialog.setMessage(getString(R.string.authorizing));
				progressDialog.setProgress(40);    // Authorization being validated
			}
			else if (url.startsWith("https://fimprodext.dorrelin.com"))
			{
				progressDialog.setMessage(getString(R.string.granting_access));
				progressDialog.setProgress(60);    // Access being granted
			}
			else if (url.startsWith("https://www.dorrelin.com/saml"))
			{
				progressDialog.setMessage(getString(R.string.issuing_token));
				progressDialog.setProgress(80);    // Token being issued
			}
		}
	}
	
	/**
	 * If we don't have a username already stored, save it
	 */
	final void saveUsername()
	{
		// Get the user name (if there is one) from the shared settings
		String userName = preferences.getString(SettingsFragment.USER_ID, null);
		
		// Only the first user id is written to preferences, and a later different id does not
		// replace it. The application object below is always updated.
		if (userName == null)
		{
			// Urban Airship push call made before the first user id is stored
			com.urbanairship.push.d.d();
			
			preferencesEditor = preferences.edit();
			
			preferencesEditor.putString(
				SettingsFragment.USER_ID,
				userIdField.getText()
					.toString());
			// apply() writes to disk asynchronously; this preferences object sees the value at
			// once.
			preferencesEditor.apply();
		}
		
		// Update the application object in case the stored userid was
		// updated since we last started up the app
		((DorreLinMobile) getApplication()).setUserId(
			userIdField.getText()
			.toString());
	}
	
	/**
	 * Check to see if the needed cookies are present to declare a valid session.
	 * 
	 * @return Need session cookies true/false
	 */
	final boolean checkSessionCookies()
	{
		// Only check for good cookies if we're logging in
		boolean isGoodCookie = false;
		
		// Outside a login, return false without syncing or reading cookies.
		if (!loginInProgress)
		{
			return false;
		}
		
		// Sync first so cookies set by the web view are visible to the cookie manager.
		CookieSyncManager.getInstance()
			.sync();
		
		cookieManager = CookieManager.getInstance();
		
		// Get the cookies from the Base URL
		if (cookieManager != null)
		{
			cookieValue = cookieManager.getCookie("https://us.dorrelin.com");
		}
		
		// If the cookie manager is null, cookieValue keeps whatever the previous read left in it.
		if (cookieValue != null)
		{
			// Check for all the cookies we'll need for a valid session
			// before we continue on.
			isGoodCookie = cookieValue.contains(".ASPXAUTH");
			// All seven names must appear as substrings of the cookie header. A name found inside
			// another cookie's value also counts.
			isGoodCookie = isGoodCookie && cookieValue.contains("ASP.NET_SessionId");
			isGoodCookie = isGoodCookie && cookieValue.contains("EkAnalytics");
			isGoodCookie = isGoodCookie && cookieValue.contains("EktGUID");
			isGoodCookie = isGoodCookie && cookieValue.contains("MYBENCTSESSION");
			isGoodCookie = isGoodCookie && cookieValue.contains("ekFIMSessionUS");
			isGoodCookie = isGoodCookie && cookieValue.contains("ekFIMTimeoutUS");
			
			if (isGoodCookie)
			{
				// sessionValid is only set true here; attemptLogin resets it before each login.
				sessionValid = true;
			}
		}
		
		return isGoodCookie;
	}
	
	// Fade from the PIN form to the username/password form
	final void switchToUsernameLogin()
	{
		// Hide the keyboard before the forms swap.
		InputMethodManager imm =
			(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
			userIdField.getWindowToken(),
			0);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// Start the username/password form fully transparent
			usernameLoginForm.setAlpha(0f);
			
			// Need the username/password form set to become visible
			usernameLoginForm.setVisibility(View.VISIBLE);
			
			// Animate the username/password view to 100% opacity, and clear any animation
			// listener set on the view.
			usernameLoginForm.animate()
				.alpha(1f)
				.setDuration(animationDuration)
				.setListener(null);
			
			// Animate the pin entry view to 0% opacity
			pinLoginForm.animate()
				.alpha(0f)
				.setDuration(animationDuration)
				.setListener(new PinFormFadeListener(this));
		}
		else
		{
			// Pre ICS support
			pinLoginForm.setVisibility(View.GONE);
			usernameLoginForm.setVisibility(View.VISIBLE);
		}
		// Cleared on both paths so clearPinEntry and showPinKeyboard stop treating the PIN field
		// as active.
		usePinLogin = false;
	}
	
	final void clearPinEntry()
	{
		// Only clear the PIN entry if we're showing pin entry
		if (usePinLogin)
		{
			// In username/password mode nothing is cleared.
			if (pinCircles != null)
			{
				pinCircles.clear();
			}
			
			if (pinText != null)
			{
				pinText.setText("");
			}
		}
	}
	
	public void attemptLogin()
	{
		// Reset so an error from an earlier attempt does not carry into this one.
		hasCredentialError = false;
		
		InputMethodManager imm =
			(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
			passwordField.getWindowToken(),
			0);
		
		boolean isUserPassLoginValid = true;
		
		// In PIN mode the field checks are skipped and isUserPassLoginValid stays true.
		if (!usePinLogin)
		{
			// Either empty field blocks the login. The entered values are still copied below.
			if (userIdField.getText().length() == 0)
			{
				isUserPassLoginValid = false;
			}
			
			if (passwordField.getText().length() == 0)
			{
				isUserPassLoginValid = false;
			}
			
			enteredUsername = userIdField.getText().toString();
			enteredPassword = passwordField.getText().toString();
		}
		
		if (isUserPassLoginValid)
		{
			if (com.dorrelin.util.NetworkUtil.isConnected(this))
			{
				showProgressDialog(true);
				
				CookieManager cookieManager = CookieManager.getInstance();
				
				CookieSyncManager.getInstance()
					.sync();
				
				// Clear the previous session flags before the hidden web view starts loading.
				sessionValid = false;
				
				loginInProgress = false;
				
				cookieValue = cookieManager.getCookie("https://us.dorrelin.com");
				
				// A leftover MYBENCTSESSION cookie marks an earlier session, so the hidden web
				// view loads the logout URL first. Otherwise it goes straight to the login URL.
				if (cookieValue != null && cookieValue.contains("MYBENCTSESSION"))
				{
					hiddenWebView.loadUrl(com.dorrelin.util.UrlConstants.LOGOUT_URL);
				}
				else
				{
					hiddenWebView.loadUrl(com.dorrelin.util.UrlConstants.LOGIN_URL);
				}
				
				// Create a background login task
				loginTask = new LoginTask(this, this, hiddenWebView);
				loginTask.execute();
			}
			else
			{
				Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT)
					.show();
				// Clearing the PIN lets the user retype every digit after the toast.
				clearPinEntry();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.enter_creds), Toast.LENGTH_SHORT)
				.show();
		}
	}
	
	protected void showInvalidPinDialog()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		
		String message;
		
		// If pin attempts have reached max, clear the stored PIN token and attempt count.
		if (pinAttempts >= maxPinAttempts)
		{
			message = getString(R.string.too_many_pin_attempts);
			
			if (preferences != null)
			{
				preferencesEditor = preferences.edit();
				
				if (preferencesEditor != null)
				{
					// Clear the token and number of attempts
					preferencesEditor.remove(com.dorrelin.util.PreferenceKeys.PIN_TOKEN);
					preferencesEditor.remove(pinAttemptsKey);
					// commit() writes synchronously, so the token and count are gone before the
					// dialog shows.
					preferencesEditor.commit();
					
					((DorreLinMobile) getApplication()).clearStoredCredentials();
				}
			}
		}
		else
		{
			// Save the number of attempts for next time
			preferencesEditor = preferences.edit();
			// The stored count survives restarts. With a maximum of 3 and 1 wrong attempt, the
			// message reports 2 attempts remaining.
			preferencesEditor.putInt(
				pinAttemptsKey,
				pinAttempts);
			preferencesEditor.commit();
			
			message =
				getString(R.string.invalid_pin) + " "
					+ (maxPinAttempts - pinAttempts) + " "
					+ getString(R.string.attempts_remain);
		}
		
		dialogBuilder.setMessage(message);
		
		dialogBuilder.setPositiveButton(
			getString(R.string.ok),
			new InvalidPinDialogListener(this))
			.setCancelable(false);    // Need to acknowledge dialog to proceed
			
		AlertDialog loginFailedDialog = dialogBuilder.create();
		loginFailedDialog.show();
	}
	
	protected void showStoredPasswordIncorrectDialog()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		
		String message = getString(R.string.stored_pw_incorrect);
		
		dialogBuilder.setMessage(message);
		
		dialogBuilder.setPositiveButton(getString(R.string.ok), new StoredPasswordDialogListener(this)).setCancelable(
			false);    // Need to acknowledge dialog to proceed
		AlertDialog storedPasswordDialog = dialogBuilder.create();
		storedPasswordDialog.show();
	}
	
	public void clickPinField(View view)
	{
		showPinKeyboard();
	}
	
	public void showPinKeyboard()
	{
		// Put focus into the PIN entry field if we're supposed to be in PIN
		// entry mode.
		if (usePinLogin)
		{
			// Outside PIN mode only the keyboard is toggled, and focus stays where it was.
			pinText.requestFocus();
		}
		
		InputMethodManager inputMgr = (InputMethodManager)
			getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// toggleSoftInput hides the keyboard if it is already showing.
		inputMgr.toggleSoftInput(
			0,
			0);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// Figure out when we've got cookies coming in
		cookieManager = CookieManager.getInstance();
		
		// Set up action bar
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.login_title_bar);
		
		setContentView(R.layout.activity_login);
		
		// Get a handle to the app preferences
		preferences = getSharedPreferences(
			"DorreLinPreferences",
			Context.MODE_PRIVATE);
		
		// Get the layouts for the pin login and username/password login. Only
		// the one we're supposed to see should be visible.
		pinLoginForm = findViewById(R.id.login_form);
		usernameLoginForm = findViewById(R.id.username_login_form);
		
		// Get the authentication state
		authState = ((DorreLinMobile) getApplication()).getAuthState();
		
		// The stored PIN token alone decides the mode; exactly one of the two forms is visible
		// after this block.
		if (preferences.contains(com.dorrelin.util.PreferenceKeys.PIN_TOKEN))
		{
			if (authState != null)
			{
				authState.setUsingPin(true);
			}
			
			usePinLogin = true;
			
			usernameLoginForm.setVisibility(View.GONE);
			pinLoginForm.setVisibility(View.VISIBLE);
		}
		else
		{
			if (authState != null)
			{
				authState.setUsingPin(false);
			}
			
			usePinLogin = false;
			
			usernameLoginForm.setVisibility(View.VISIBLE);
			pinLoginForm.setVisibility(View.GONE);
		}
		
		/**
		 * Cache the duration of the animation sequences from Android resources
		 */
		animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
		
		final TextView usernameLoginButton = (TextView) findViewById(R.id.username_login_btn);
		
		// Show the username/password login view instead of the PIN entry screen
		usernameLoginButton.setOnClickListener(new UsernameLoginClickListener(this));
		
		// Create the manager to move the pin cursor when a PIN is typed
		pinCircles = new com.dorrelin.util.PinCircles(
			R.id.pin_circle_1, R.id.pin_circle_2, R.id.pin_circle_3, R.id.pin_circle_4, this);
		
		// Listen for changes to the PIN entry
		pinText = (EditText) findViewById(R.id.pin_text_1);
		
		pinText.addTextChangedListener(new PinTextWatcher(this));
		
		sessionManager = ((DorreLinMobile) getApplication()).getSessionManager();
		
		((DorreLinMobile) getApplication()).startLoginProcess();
		
		((DorreLinMobile) getApplication()).markLoginUnfinished();
		
		// See if there's a past user name set from the configuration settings
		savedUserId = preferences.getString(
			SettingsFragment.USER_ID,
			null);
		
		userIdField = (EditText) findViewById(R.id.userid);
		passwordField = (EditText) findViewById(R.id.msb_password);
		
		// Fill in the most recent username. We also check the KEEP_LOGGED_IN
		// preference to see if we should remember their username in the input
		// field.
		if (savedUserId != null &&
			preferences.getBoolean(
				SettingsFragment.KEEP_LOGGED_IN,
				true))
		{
			// KEEP_LOGGED_IN defaults to true when never set, so a saved id is filled in unless it
			// was turned off.
			userIdField.setText(savedUserId);
			
			if (!usePinLogin)
			{
				// Put the cursor into the passwordField after the userid has been supplied
				passwordField.requestFocus();
			}
		}
		
		// Bring up the registration page
		registerButton = (TextView) findViewById(R.id.register_btn);
		registerButton.setOnClickListener(new RegisterClickListener(this));
		
		// Bring up the help page
		helpButton = (TextView) findViewById(R.id.help_btn);
		helpButton.setOnClickListener(new HelpClickListener(this));
		
		// Bring up the About page
		aboutButton = (TextView) findViewById(R.id.about_btn);
		
		// Either about button may be absent from the layout; a null lookup is skipped.
		if (aboutButton != null)
		{
			aboutButton.setOnClickListener(new AboutClickListener(this));
		}
		
		// Bring up the About page from the PIN view
		pinAboutButton = (TextView) findViewById(R.id.pin_about_btn);
		
		if (pinAboutButton != null)
		{
			pinAboutButton.setOnClickListener(new AboutClickListener(this));
		}
		
		// Setup the web view to get messages from authentication server
		hiddenWebView = new WebView(this);
		// The web view is created in code and kept GONE, so auth pages load in it without being
		// shown.
		hiddenWebView.setVisibility(View.GONE);
		
		WebSettings settings = hiddenWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Keeps the web view from storing the entered credentials.
		settings.setSavePassword(false);
		settings.setBuiltInZoomControls(true);
		
		hiddenWebView.setWebViewClient(new LoginWebViewClient(this));
		
		loginCaption = (TextView) findViewById(R.id.login_caption);
		
		// Use the default typeface for the password field
		passwordField.setTypeface(Typeface.DEFAULT);
		
		passwordField.setOnEditorActionListener(new PasswordEditorActionListener(this));
		
		// Add logic to handle the sign in button
		signInButton = (Button) findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(new SignInClickListener(this));
		
		// Add global layout listener to handle messages about keyboard visibility
		View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		
		activityRootView.getViewTreeObserver()
			.addOnGlobalLayoutListener(
				new KeyboardLayoutListener(this, activityRootView));
		
		// In PIN mode this also moves focus to the hidden PIN field.
		showPinKeyboard();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Clear the passwordField when anything comes up over this Activity
		if (passwordField != null)
		{
			// Entered secrets are wiped whenever another screen covers this one.
			passwordField.setText("");
		}
		
		clearPinEntry();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// onStart runs on every return to this screen, so auth state and session are reset each
		// time. startLoginProcess and markLoginUnfinished therefore also run twice on first
		// launch.
		authState.reset();
		
		sessionManager.refresh();
		
		((DorreLinMobile) getApplication()).startLoginProcess();
		
		((DorreLinMobile) getApplication()).markLoginUnfinished();
	}
	
}
