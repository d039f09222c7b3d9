/*
 * Shows a themed splash screen, then after a short delay initializes the calendar and events
 * databases on a background thread and opens CalendarView. A Handler on the main thread starts
 * PrefetchData when the delay ends. Its doInBackground does the database work off the UI thread.
 * onPostExecute, back on the UI thread, starts the next screen and finishes the splash.
 */
package com.jalderen.telugucalendar2017.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.database.CalendarDBHelper;
import com.jalderen.telugucalendar2017.database.EventsDBHelper;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.PersistentManager;
import com.jalderen.telugucalendar2017.utils.Utils;

public class SplashActivity extends Activity {

	/* Splash screen duration */
	private static int SPLASH_TIME_OUT = 200;
	/**
	 * Log tag shared with the inner PrefetchData task.
	 */
	private String TAG = "SplashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLog.i(TAG, "Splash OnCreate");

		setContentView(R.layout.splash);
		
		PersistentManager persistentManager = new PersistentManager(this);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.splash_layout);
		// getThemeColor gives a color resource id, which getColor turns into the actual color
		// value.
		linearLayout.setBackgroundColor(getResources().getColor(persistentManager.getThemeColor()));
		// Set Telugu Locale
		Utils.setRegionalLang(getBaseContext());
			
		TextView textView = (TextView) findViewById(R.id.splash_text_view);
		textView.setText(R.string.app_name);
		textView.setTypeface(Utils.telugu_font);

		AppLog.i(TAG, "Splash before handler");

		// The Handler is created on the UI thread, so the Runnable runs there after
		// SPLASH_TIME_OUT, 200 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
					// This method will be executed once loading time has
					// been completed.
				new PrefetchData()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}, SPLASH_TIME_OUT);

	}

	@Override
	public void onBackPressed() {
		// Back ends the whole process at once instead of finishing the activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * AsyncTask for Pre Load Data
	 */

	private class PrefetchData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppLog.i(TAG, "PrefetchData onPreExecute");

		}

		@Override
		protected Void doInBackground(Void... params) {
			AppLog.i(TAG, "PrefetchData before DB handling");
			// The helpers get the application context, which outlives this activity.
			CalendarDBHelper mydbcal = new CalendarDBHelper(
					getApplicationContext());
			// The calendar database is set up first, then the events database, one after the other
			// on the same worker thread.
			mydbcal.InitializeDatabase();
			AppLog.i(TAG, "PrefetchData after DB handling");
			EventsDBHelper mydbevents = new EventsDBHelper(getApplicationContext());
			mydbevents.InitializeDatabase();
			AppLog.i(TAG, "PrefetchData after DB handling");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			AppLog.i(TAG, "PrefetchData onPostExecute");

			startActivity(new Intent(SplashActivity.this, CalendarView.class));
			// Finishing after startActivity removes the splash from the back stack, so back from
			// CalendarView does not return here.
			finish();

		}

	}

}
