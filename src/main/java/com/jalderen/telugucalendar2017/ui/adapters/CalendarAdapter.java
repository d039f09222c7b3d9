/*
 * Builds the day grid for one month view. refreshDays fills the shared static dayString with
 * yyyy-MM-dd strings covering whole weeks: it starts with the last days of the previous month and
 * ends with the first days of the next. getView turns each string into a cell. Cells outside the
 * month are white and cannot be clicked. Days inside the month are colored from the festival and
 * special-day lists, get a dot on pournami and amavasya days, and get icons for events read from
 * EventsDBHelper. The cell matching the selected date gets the selected background, and
 * setSelected keeps only one view highlighted at a time.
 */
package com.jalderen.telugucalendar2017.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.database.EventsDBHelper;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {

	private final String TAG = "CalendarAdapter";
	private Context mContext;
	private View previousView;
	private String[] amavasya;
	private String[] pournami;
	/**
	 * This is the caller's calendar itself, not a copy; the constructor moves it to day 1, and
	 * pmonth and pmonthmaxset are cloned from it.
	 */
	private Calendar month;
	private GregorianCalendar pmonth;
	private GregorianCalendar pmonthmaxset;
	/**
	 * Static, so every instance shares it; the constructor and CalendarWeekAdapter each replace it
	 * with a new list, and refreshDays clears and refills whatever list it holds at that moment.
	 */
	public static List<String> dayString;
	private GregorianCalendar selectedDate;
	int firstDay;
	int maxP;
	int calMaxP;
	int lastWeekDay;
	int leftDays;
	int mnthlength;
	String itemvalue;
	DateFormat df;
	/**
	 * Selected date in the df format; getView compares each cell string with it to choose the
	 * highlighted cell.
	 */
	String curentDateString;

	private ArrayList<String> festivDatesList;
	private ArrayList<String> specialDatesList;
	int maxWeeknumber;

	private EventsDBHelper eventsDbHelper;

	public CalendarAdapter(Context context, GregorianCalendar monthCalendar) {
		CalendarAdapter.dayString = new ArrayList<>();
		month = monthCalendar;
		// Cloned before month is moved to day 1, so a calendar passed in as 2017-03-15 keeps
		// 2017-03-15 as the selected date while month becomes 2017-03-01.
		selectedDate = (GregorianCalendar) monthCalendar.clone();
		mContext = context;
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		festivDatesList = new ArrayList<>();
		specialDatesList = new ArrayList<>();
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		curentDateString = df.format(selectedDate.getTime());
		AppLog.i(TAG, "Initializing Calendar Adapter...: " + curentDateString);

		eventsDbHelper = new EventsDBHelper(mContext);
		refreshDays();
	}

	public void setFestivDates(ArrayList<String> festivList) {
		this.festivDatesList = festivList;
	}

	public void setSpecialDayDates(ArrayList<String> specialDayList) {
		this.specialDatesList = specialDayList;
	}

	/**
	 * Each argument is a comma-separated list of day numbers without leading zeros; getView
	 * compares only the first two entries, and a null argument removes that set of dots.
	 */
	public void setPournamiAmavsya(String dates, String amavasya) {

		if (dates != null) {
			this.pournami = dates.split(",");
		} else {
			this.pournami = null;
		}

		if (amavasya != null) {
			this.amavasya = amavasya.split(",");
		} else {
			this.amavasya = null;
		}
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);
		}

		TextView dayView = (TextView) v.findViewById(R.id.date);
		ImageView iIcon = (ImageView) v.findViewById(R.id.date_icon);
		// Every indicator is hidden first because a recycled view may still show icons from
		// another day.
		iIcon.setVisibility(View.GONE);

		ImageView ivBday = (ImageView) v.findViewById(R.id.iv_bday);
		ivBday.setVisibility(View.GONE);

		ImageView ivAnniversary = (ImageView) v
				.findViewById(R.id.iv_anniversary);
		ivAnniversary.setVisibility(View.GONE);

		ImageView ivNotes = (ImageView) v.findViewById(R.id.iv_notes);
		ivNotes.setVisibility(View.GONE);

		String[] separatedTime = dayString.get(position).split("-");
		// Day of month with leading zeros removed, so "2017-03-05" gives "5".
		String gridvalue = separatedTime[2].replaceFirst("^0*", "");

		// A day above 1 at a position below firstDay can only come from the previous month; for
		// March 2017 (firstDay 4), positions 0 to 2 hold 26, 27 and 28, while position 3 holds 1
		// and falls through.
		if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
			dayView.setTextColor(Color.WHITE);
			dayView.setClickable(false);
			dayView.setFocusable(false);
		} else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
			// A day below 7 at a position after 28 belongs to the next month, such as April 1 at
			// position 34 of the March 2017 grid.
			dayView.setTextColor(Color.WHITE);
			dayView.setClickable(false);
			dayView.setFocusable(false);
		} else {
			// setting up the festival and special dates
			if ((festivDatesList != null)
					&& festivDatesList.contains(gridvalue)) {
				// When a day is in both lists, the festival color wins over the special-day color;
				// both lists hold day numbers as strings, matched against gridvalue.
				dayView.setTextColor(Color.RED);
			} else if ((specialDatesList != null)
					&& specialDatesList.contains(gridvalue)) {
				dayView.setTextColor(Color.MAGENTA);
			} else {
				dayView.setTextColor(Color.BLACK);
			}

			// Pournami is checked first, so a day listed in both sets gets the white dot.
			if ((pournami != null)
					&& ((pournami[0] != null && gridvalue.equals(pournami[0])) || (pournami.length > 1 && gridvalue
							.equals(pournami[1])))) {
				// This will mark the Pournami dates
				iIcon.setVisibility(View.VISIBLE);
				iIcon.setBackgroundResource(R.drawable.dot_white);

			} else if ((amavasya != null)
					&& ((amavasya[0] != null && gridvalue.equals(amavasya[0])) || (amavasya.length > 1 && gridvalue
							.equals(amavasya[1])))) {
				// This will mark the Amavasya dates
				iIcon.setVisibility(View.VISIBLE);
				iIcon.setBackgroundResource(R.drawable.dot_black);
			}
		}

		// Runs one database query per cell, using the day and month taken from the cell's date
		// string.
		ArrayList<EventInfo> eventsList = eventsDbHelper.getEvents(
				Utils.getcurrday(dayString.get(position)), Utils
						.getcurrMonth(dayString.get(position)));

		// Type 0 shows the birthday icon, 1 the anniversary icon and 2 the notes icon; other types
		// show nothing, and several events on one day can show several icons.
		for (EventInfo event : eventsList) {
			if (event != null) {
				if (event.getEventType() == 0)
					ivBday.setVisibility(View.VISIBLE);
				else if (event.getEventType() == 1)
					ivAnniversary.setVisibility(View.VISIBLE);
				else if (event.getEventType() == 2)
					ivNotes.setVisibility(View.VISIBLE);
			}
		}

		// Miscellaneous...
		if (dayString.get(position).equals(curentDateString)) {
			// setSelected already stores v in previousView and clears the old highlight, so this
			// assignment keeps the same value.
			previousView = setSelected(v);
		} else {
			v.setBackgroundResource(R.drawable.list_item_background);
		}

		dayView.setText(gridvalue);

		return v;
	}

	/**
	 * Clears the background of the last highlighted view before highlighting this one, so at most
	 * one cell has list_item_selected.
	 */
	public View setSelected(View view) {
		AppLog.d(TAG, "Setting selected view: " + view);
		if (previousView != null) {
			previousView.setBackgroundResource(R.drawable.list_item_background);
		}
		previousView = view;
		view.setBackgroundResource(R.drawable.list_item_selected);
		return view;
	}

	public View getView() {	return previousView; }

	/**
	 * Only records the date; the highlight moves when getView next draws the matching cell.
	 */
	public void setSelectedDate(String date) {
		AppLog.d(TAG, "Setting selected date: " + date);
		curentDateString = date;
	}

	public String getSelectedDate() { return curentDateString; }

	public void refreshDays() {
		AppLog.i(TAG, "Reinitializing all the data...");
		festivDatesList.clear();
		specialDatesList.clear();
		dayString.clear();
		
		// pmonth must be cloned before getMaxP, which moves it to the previous month; because
		// month is on day 1, stepping back never overflows the day of month.
		pmonth = (GregorianCalendar) month.clone();
		// month start day. ie; sun, mon, etc
		firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
		// finding number of weeks in current month.
		maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
		// allocating maximum row number for the gridview.
		mnthlength = maxWeeknumber * 7;
		// For March 2017 with a Sunday-first week: firstDay is 4 (Wednesday), maxP is 28 for
		// February and calMaxP is 25, so the grid starts on February 26.
		maxP = getMaxP(); // previous month maximum day 31,30....
		calMaxP = maxP - (firstDay - 1);
		// calendar instance for previous month for getting complete view
		pmonthmaxset = (GregorianCalendar) pmonth.clone();
		// When the month starts on Sunday, calMaxP equals maxP and day maxP + 1 rolls over to day
		// 1 of this month, so the grid has no leading cells.
		pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);
		
		// mnthlength covers whole weeks; March 2017 spans 5 Sunday-first weeks, so 35 cells run
		// from February 26 to April 1.
		for (int n = 0; n < mnthlength; n++) {
			itemvalue = df.format(pmonthmaxset.getTime());
			pmonthmaxset.add(GregorianCalendar.DATE, 1);
			dayString.add(itemvalue);
		}
	}

	/**
	 * Moves pmonth to the month before month and returns that month's length; January steps back
	 * to December of the previous year, so January 2017 gives 31 for December 2016.
	 */
	private int getMaxP() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			pmonth.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}
		return pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}
}
