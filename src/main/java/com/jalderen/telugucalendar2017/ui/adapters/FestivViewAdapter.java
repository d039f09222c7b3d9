/*
 * Shows festival rows: the month, date and day in one TextView and the festival or special-day
 * name in another, both in Utils.telugu_font. festivalsList is the list being shown, and
 * festivalsArray is a separate snapshot of every item. filter rebuilds the shown list from the
 * snapshot, and setListArray replaces both lists.
 */
package com.jalderen.telugucalendar2017.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.Festivals;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FestivViewAdapter extends BaseAdapter {

	private final String TAG = "FestivViewAdapter";

	LayoutInflater inflater;
	Context mContext;
	/**
	 * This is the caller's list, not a copy; filter clears and refills it in place, so the
	 * caller's list changes too.
	 */
	private List<Festivals> festivalsList = null;

	/**
	 * The full set of items that filter searches; it is a separate list, so clearing festivalsList
	 * does not lose these items.
	 */
	private ArrayList<Festivals> festivalsArray;

	public FestivViewAdapter(Context context, List<Festivals> festivalsList) {
		mContext = context;
		this.festivalsList = festivalsList;

		inflater = LayoutInflater.from(context);
		festivalsArray = new ArrayList<>();
		festivalsArray.addAll(festivalsList);
	}

	/**
	 * Use this to swap in new data so the snapshot stays in step; it does not call
	 * notifyDataSetChanged itself.
	 */
	public void setListArray(List<Festivals> festivalsList) {
		this.festivalsList = festivalsList;
		festivalsArray.clear();
		festivalsArray.addAll(festivalsList);
	}
	
	public List<Festivals> getListArray() {
		return festivalsList;
	}

	public int getCount() {
		return festivalsList.size();
	}

	public Festivals getItem(int position) {
		return festivalsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView date;
		TextView festival;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.festiv_item, null);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.festival = (TextView) view.findViewById(R.id.festival);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		Festivals festivals = festivalsList.get(position);
		holder.date.setText(festivals.getMonth() + " " + festivals.getDate()
				+ " " + festivals.getDay());
		holder.date.setTypeface(Utils.telugu_font);
		// A festival is drawn in red, with any special day added after a comma; a special day on
		// its own is drawn in magenta.
		if (festivals.getFestival() != null) {
			holder.festival.setText(festivals.getFestival());
			holder.festival.setTextColor(Color.RED);

			if (festivals.getSpecialDay() != null)
				holder.festival.setText(festivals.getFestival() + ", "
						+ festivals.getSpecialDay());
		} else if (festivals.getSpecialDay() != null) {
			holder.festival.setText(festivals.getSpecialDay());
			holder.festival.setTextColor(Color.MAGENTA);
		}
		holder.festival.setTypeface(Utils.telugu_font);

		return view;
	}

	public void filter(String charText) {
		AppLog.d(TAG, "Filtering the list with the text: " + charText);
		// Matching is a case-insensitive substring test on the English name: "DI" becomes "di" and
		// keeps every item whose English name contains "di", while empty text restores the whole
		// snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		festivalsList.clear();
		if (charText.length() == 0) {
			festivalsList.addAll(festivalsArray);
		} else {
			for (Festivals festival : festivalsArray) {
				if (festival
						.getFestivalInEn()
						.toLowerCase(Locale.getDefault())
						.contains(charText)) {
					festivalsList.add(festival);
				}
			}
		}
		// Redraws the list because its contents changed in place.
		notifyDataSetChanged();
	}

}
