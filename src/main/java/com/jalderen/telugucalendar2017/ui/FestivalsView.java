/*
 * Shows the festival list for a year picked from a spinner, with a search box that filters the
 * list as the user types. onCreate applies the locale and theme, then init loads the current
 * year's festivals from CalendarDBHelper into a FestivViewAdapter, sets the spinner to the current
 * year and scrolls the list to the first festival of the current month. Picking a year clears the
 * search text, replaces the adapter's data with that year's festivals and jumps to the top unless
 * it is the current year. The helper, adapter and list fields are shared by init and the listener
 * callbacks.
 */
package com.jalderen.telugucalendar2017.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.Festivals;
import com.jalderen.telugucalendar2017.database.CalendarDBHelper;
import com.jalderen.telugucalendar2017.ui.adapters.FestivViewAdapter;
import com.jalderen.telugucalendar2017.utils.Constants;
import com.jalderen.telugucalendar2017.utils.CustomTypefaceSpan;
import com.jalderen.telugucalendar2017.utils.PersistentManager;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FestivalsView extends Activity implements
		AdapterView.OnItemSelectedListener {

	protected CalendarDBHelper helper; // Database Helper
	private ActionBar actionBar;
	protected Spinner spinner;
	protected ListView list;
	protected FestivViewAdapter adapter;
	private EditText editsearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set Telugu Locale
		Utils.setRegionalLang(this);

		// Persistent Data
		PersistentManager persistentManager = new PersistentManager(this);
		// setTheme runs before super.onCreate so the theme is in place when the window and action
		// bar are built.
		setTheme(persistentManager.getThemeWithActionBar());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.festival_special_layout);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);

		// Aps Title
		String title = getResources().getString(
				R.string.str_title_festivals);
		SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(title);
		// The span runs from 0 to the title's length, so every character of the title is drawn in
		// the Telugu font.
		actionBarTitle.setSpan(new CustomTypefaceSpan("", Utils.telugu_font), 0,
				title.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// Get action bar and display it
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(actionBarTitle);

		// Show Banner Ad
		Utils.showBannerAd(this);

		// init comes after setContentView because it looks up views from festival_special_layout.
		init();
	}

	private void init() {
		helper = new CalendarDBHelper(this);
		list = (ListView) findViewById(R.id.listview);
		// The cast needs getAllFestivals to return an ArrayList. The same list goes to the adapter
		// and to scrollToCurrentMonth.
		ArrayList<Festivals> festivalsList = (ArrayList<Festivals>) helper
				.getAllFestivals(getCurrYear());
		adapter = new FestivViewAdapter(FestivalsView.this, festivalsList);
		list.setAdapter(adapter);

		TextView text = (TextView) findViewById(R.id.spinner_text);
		text.setTypeface(Utils.telugu_font);

		// Simple Spinner with Year value from array
		spinner = (Spinner) findViewById(R.id.spinner_year);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, Constants.YEARS);

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(spinnerArrayAdapter);

		// getPosition matches the year as text (2017 becomes "2017") against the entries of
		// Constants.YEARS. A year not in that array gives -1, which is passed on unchanged.
		int spinnerPosition = spinnerArrayAdapter.getPosition(Integer
				.toString(getCurrYear()));

		spinner.setSelection(spinnerPosition);

		// Item Select Listener
		spinner.setOnItemSelectedListener(this);

		editsearch = (EditText) findViewById(R.id.search);
		// The search field starts non-focusable, so it cannot take focus when the screen opens.
		// The touch listener below enables focus on the first touch.
		editsearch.setFocusable(false);

		editsearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				editsearch.setFocusable(true);
				editsearch.setEnabled(true);
				editsearch.setFocusableInTouchMode(true);
				// Returning false leaves the touch unconsumed, so the EditText still handles it as
				// usual.
				return false;
			}
		});

		// Capture Text in EditText
		editsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				// Every edit re-filters the adapter with the lowercased text. This includes the
				// setText("") in onItemSelected, which filters with an empty string.
				String text = editsearch.getText().toString()
						.toLowerCase(Locale.getDefault());
				adapter.filter(text);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		scrollToCurrentMonth(festivalsList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button just finishes this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Scroll To current month data
	 */
	protected void scrollToCurrentMonth(ArrayList<Festivals> festivalsList) {
		System.out
				.println("Scrolling to current month.......................");
		// pos stays 0 when no festival falls in the current month, so the list then shows its top.
		int pos = 0;
		GregorianCalendar date = (GregorianCalendar) GregorianCalendar
				.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 below. In March MONTH is 2 and the loop looks
		// for getMonthNum() == 3.
		int curMonth = date.get(Calendar.MONTH);

		for (Festivals f : festivalsList) {
			if (f.getMonthNum() == (curMonth + 1)) {
				pos = festivalsList.indexOf(f);
				break;
			}
		}

		list.setSelection(pos);
	}

	/**
	 * @return Current Year
	 */
	protected int getCurrYear() {
		// Uses the device's default time zone.
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The search is cleared before the data is replaced, so the filter is reset against the
		// old list first.
		editsearch.setText("");
		// Spinner entries are year strings. An entry that is not numeric would throw
		// NumberFormatException here.
		int year = Integer.parseInt(parent.getItemAtPosition(position)
				.toString());
		adapter.setListArray((ArrayList<Festivals>) helper
				.getAllFestivals(year));
		adapter.notifyDataSetChanged();
		// For the current year the position is left alone, which keeps the scroll to the current
		// month made in init.
		if (getCurrYear() != year) {
			list.setSelection(0);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
