/*
 * Supplies the row of weekday labels above the calendar grid, one TextView for each entry of the
 * weeks string array, with the count equal to that array's length.
 */
package com.jalderen.telugucalendar2017.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;

import java.util.ArrayList;

public class CalendarWeekAdapter extends BaseAdapter {

	private String[] items;
	private Context mContext;
	String itemvalue;

	public CalendarWeekAdapter(Context context) {
		// Replaces CalendarAdapter's shared static dayString with an empty list, so an existing
		// CalendarAdapter reports zero cells until its refreshDays fills the new list.
		CalendarAdapter.dayString = new ArrayList<>();
		mContext = context;
		items = mContext.getResources().getStringArray(R.array.weeks);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = inflater.inflate(R.layout.calendar_week_item, null);
		}

		TextView dayView = (TextView) row.findViewById(R.id.week);

		dayView.setText(items[position]);

		return row;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return 0;
	}

}
