/*
 * Reads and writes a few app settings in one private SharedPreferences file: the stored versions
 * of the calendar and events databases, a first-launch-after-update flag, and three theme values.
 * Each setter opens an editor, writes, commits and swallows any exception; each getter reads with
 * a default. All methods are synchronized on the instance, so calls through one PersistentManager
 * don't interleave.
 */
package com.jalderen.telugucalendar2017.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalderen.telugucalendar2017.R;

public class PersistentManager {

	/**
	 * Used only to open the preferences file on each call; no preferences object is kept between
	 * calls.
	 */
	private Context appContext;

	public PersistentManager(Context applicationContext) {
		this.appContext = applicationContext;
	}

	public synchronized void storeCalendarDBVersion(int version) {
		try {
			SharedPreferences.Editor editor = appContext.getSharedPreferences(
					SHARED_PREFERENCE_ID, Context.MODE_PRIVATE).edit();
			editor.putInt(KEY_DB_VERSION_CALENDAR, version);
			// commit() blocks until the write finishes, and its boolean result is not checked.
			editor.commit();
		} catch (Exception e) {
		}
	}

	public synchronized int getCalendarDBVersion() {
		SharedPreferences mSharedPreference = appContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		// Returns 0 when no version was ever stored, so a fresh install reads version 0.
		return (mSharedPreference.getInt(KEY_DB_VERSION_CALENDAR, 0));
	}

	public synchronized void storeEventsDBVersion(int version) {
		try {
			SharedPreferences.Editor editor = appContext.getSharedPreferences(
					SHARED_PREFERENCE_ID, Context.MODE_PRIVATE).edit();
			editor.putInt(KEY_DB_VERSION_EVENTS, version);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public synchronized int getEventsDBVersion() {
		SharedPreferences mSharedPreference = appContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		return (mSharedPreference.getInt(KEY_DB_VERSION_EVENTS, 0));
	}

	public synchronized void setIsFirstLaunchAfterAppUpdate(boolean isFirstLaunch) {
		try {
			SharedPreferences.Editor editor = appContext.getSharedPreferences(
					SHARED_PREFERENCE_ID, Context.MODE_PRIVATE).edit();
			editor.putBoolean(KEY_IS_FIRST_LAUNCH_ON_APP_UPDATE, isFirstLaunch);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public synchronized boolean isFirstLaunchAfterAppUpdate() {
		SharedPreferences mSharedPreference = appContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		// Reads false until the flag has been written.
		return (mSharedPreference.getBoolean(KEY_IS_FIRST_LAUNCH_ON_APP_UPDATE, false));
	}

	/**
	 * All three values go in one commit, so readers see them change together.
	 */
	public synchronized void setAppThemes(int mainTheme, int themeWithBar, int mColor) {
		try {
			SharedPreferences.Editor editor = appContext.getSharedPreferences(
					SHARED_PREFERENCE_ID, Context.MODE_PRIVATE).edit();
			editor.putInt(KEY_THEME_MAIN, mainTheme);
			editor.putInt(KEY_THEME_WITH_BAR, themeWithBar);
			editor.putInt(KEY_THEME_COLOR, mColor);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public synchronized int getMainTheme() {
		SharedPreferences mSharedPreference = appContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		// Falls back to the green style resource ids until setAppThemes has run.
		return mSharedPreference.getInt(KEY_THEME_MAIN, R.style.GreenTheme);
	}

	public synchronized int getThemeWithActionBar() {
		SharedPreferences mSharedPreference = appContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		return mSharedPreference.getInt(KEY_THEME_WITH_BAR, R.style.GreenThemeWithBar);
	}

	public synchronized int getThemeColor() {
		SharedPreferences mSharedPreference = appContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);
		// The stored value is a colour resource id, not a resolved colour; it defaults to
		// R.color.color_green.
		return mSharedPreference.getInt(KEY_THEME_COLOR, R.color.color_green);
	}

	private static final String SHARED_PREFERENCE_ID = "com.jalderen.telugucalendar2017.UserDB";
	private static final String KEY_THEME_MAIN = "THEME_MAIN";
	private static final String KEY_THEME_WITH_BAR = "THEME_WITH_BAR";
	private static final String KEY_THEME_COLOR = "THEME_COLOR";
	private static final String KEY_IS_FIRST_LAUNCH_ON_APP_UPDATE = "IS_FIRST_LAUNCH_ON_APP_UPDATE";
	/**
	 * Each key string names where a value lives; changing one leaves the old value behind, and its
	 * getter returns 0 again.
	 */
	private static final String KEY_DB_VERSION_CALENDAR = "DB_VERSION";
	private static final String KEY_DB_VERSION_EVENTS = "DB" + "_VERSION" + "_EVENTS";
}
