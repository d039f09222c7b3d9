/*
 * Shows the settings from preference_settings. On leaving, if any setting changed while the screen
 * was open, it tells NotificationHandler to start or stop alarms. A layout inflater factory gives
 * every inflated TextView the Telugu font. A SharedPreferences listener, registered in onResume
 * and removed in onPause, only sets the preferenceChanged flag. closePreference, run from the up
 * button or back, reads that flag and checks the boolean keys in Constants.PREFERENCE_KEYS to pick
 * the message.
 */
package com.jalderen.telugucalendar2017.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.notification.NotificationHandler;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.Constants;
import com.jalderen.telugucalendar2017.utils.CustomTypefaceSpan;
import com.jalderen.telugucalendar2017.utils.PersistentManager;
import com.jalderen.telugucalendar2017.utils.Utils;

public class PreferenceView extends PreferenceActivity {
	private static String TAG = "PreferenceView";
	private SharedPreferences sharedPref;
	private SharedPreferences.OnSharedPreferenceChangeListener listener;
	private ActionBar actionBar;
	// Set when any preference changes while this screen is open
	private boolean preferenceChanged = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Set Telugu Locale
		Utils.setRegionalLang(this);
		// The factory is installed before super.onCreate and addPreferencesFromResource so it sees
		// the views they inflate. When it returns null, the inflater falls back to its own
		// creation.
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {

			@Override
			public View onCreateView(String name, Context context,
				AttributeSet attrs) {

			View v = tryInflate(name, context, attrs);
			// Only TextViews, and their subclasses, get the Telugu font. Other views are returned
			// untouched.
			if (v instanceof TextView) {
			setTypeFace((TextView) v);
			}

			return v;
			}
			
		});

		PersistentManager persistentManager = new PersistentManager(this);
		setTheme(persistentManager.getThemeWithActionBar());

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preference_settings);

		// Aps Title
		String title = getResources().getString(R.string.str_title_settings);
		SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(title);
		actionBarTitle.setSpan(new CustomTypefaceSpan("", Utils.telugu_font), 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(actionBarTitle);

		this.getActionBar().setDisplayHomeAsUpEnabled(true);

		initView();
	}

	/**
	 * First tries the name as given, which works for fully qualified class names. A bare name such
	 * as "TextView" fails and is retried as "android.widget.TextView". If both fail, null is
	 * returned and the exceptions are dropped.
	 */
	private View tryInflate(String name, Context context, AttributeSet attrs) {
		LayoutInflater li = LayoutInflater.from(context);
		View v = null;
		try {
		v = li.createView(name, null, attrs);
		} catch (Exception e) {

		// Retry with the framework widget package prefix
		try {
		v = li.createView("android.widget." + name, null, attrs);
		} catch (Exception ee) {

		}
		}
		return v;

		}
	
	private void setTypeFace(TextView v) {
		v.setTypeface(Utils.telugu_font);
	}

	private void initView() {
		// The default shared preferences are the ones the preference screen writes to.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				AppLog.d(TAG, "Changed setting. Key: " + key);
				// Only records that something changed; the key is used just for logging.
				preferenceChanged = true;
			}

		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so changes made while this screen is
		// paused are not flagged.
		sharedPref.registerOnSharedPreferenceChangeListener(listener);
	}
 //unregister shared preference changes.
	@Override
	protected void onPause() {
		super.onPause();
		sharedPref.unregisterOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			closePreference();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// closePreference runs before the default back handling.
		closePreference();
		super.onBackPressed();
	}
              
	private void closePreference() {
		//Notification Handler
		if (preferenceChanged) {
			boolean preferenceExists = false;
			// The loop stops at the first key whose value is true. A key never stored counts as
			// enabled because the default is true. With one key off and the next on, START_ALARM
			// is sent once, at the second key.
			for (int i = 0; i < Constants.PREFERENCE_KEYS.length; i++) {
				String prefkey = getResources().getString(Constants.PREFERENCE_KEYS[i]);
				boolean val = sharedPref.getBoolean(prefkey, true);
				if (val) {
					preferenceExists = true;
					AppLog.d(TAG, "Preference is enabled for: " + prefkey);
					AppLog.d(TAG, "Send Alarm Start Msg to Notification Handler...");
					// The message targets the NotificationHandler, and sendToTarget queues it on
					// that handler.
					Message.obtain(NotificationHandler.getInstance(getApplicationContext()), NotificationHandler.START_ALARM, null).sendToTarget();
					break;
				}
			}
			// STOP_ALARM is sent only when every listed key reads false.
			if (!preferenceExists) {
				//preferences are off, send notification stop message
				AppLog.d(TAG, "All the preferences are disabled. Send Alarm Stop Msg to Notification Handler...");
				Message.obtain(NotificationHandler.getInstance(getApplicationContext()), NotificationHandler.STOP_ALARM, null).sendToTarget();
			}
		}
		// finish runs whether or not anything changed.
		finish();
	}
}
