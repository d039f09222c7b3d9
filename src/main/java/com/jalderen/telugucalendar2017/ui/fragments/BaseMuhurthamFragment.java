/*
 * Builds the shared muhurtham listing screen: onCreateView inflates the layout, sets the Telugu
 * font on the header labels, opens a CalendarDBHelper and fills the year spinner with the current
 * year selected. Subclasses call super.onCreateView first, then load their own list, assign
 * adapter and attach it to list. A year pick runs the subclass onItemSelected, which swaps the
 * data and then calls this class to refresh the list.
 */
package com.jalderen.telugucalendar2017.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.Months;
import com.jalderen.telugucalendar2017.dao.Muhurats;
import com.jalderen.telugucalendar2017.database.CalendarDBHelper;
import com.jalderen.telugucalendar2017.ui.adapters.MuhuratsAdapter;
import com.jalderen.telugucalendar2017.utils.Constants;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BaseMuhurthamFragment extends Fragment implements AdapterView.OnItemSelectedListener {

	protected RelativeLayout spinnerLayout;
	protected Spinner spinner;
	protected CalendarDBHelper helper;
	protected ListView list;
	protected View rootView;
	protected MuhuratsAdapter adapter;

	private TextView tv_time_from, tv_time_to, tv_nakshtra;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.setRegionalLang(getActivity());
		
		rootView = inflater.inflate(R.layout.muhurthas_layout, container, false);
		
		tv_time_from = (TextView) rootView.findViewById(R.id.m_date_from);
        tv_time_from.setTypeface(Utils.telugu_font);
        tv_time_to = (TextView) rootView.findViewById(R.id.m_date_to);
        tv_time_to.setTypeface(Utils.telugu_font);
        tv_nakshtra = (TextView) rootView.findViewById(R.id.m_nakshatra);
        tv_nakshtra.setTypeface(Utils.telugu_font);
        
		helper = new CalendarDBHelper(getActivity());
		list = (ListView) rootView.findViewById(R.id.m_listview);

		spinnerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_year);
		TextView tv = (TextView) rootView.findViewById(R.id.spinner_text);
		tv.setTypeface(Utils.telugu_font);
		spinner = (Spinner) rootView.findViewById(R.id.spinner_year);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, Constants.YEARS);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		// Matching is by text, so the current year is preselected only if Constants.YEARS holds it
		// in the same decimal form.
		spinner.setSelection(dataAdapter.getPosition(Integer.toString(getCurrYear())));
		// onItemSelected uses adapter, which only subclasses assign, so a subclass must set it
		// before onCreateView returns.
		spinner.setOnItemSelectedListener(this);

		return rootView;
	}
	
	/**
	 * Selects the first entry whose time_from text begins with the month string the helper returns
	 * for today, or the top row when none matches; it uses today's year, not the spinner's.
	 */
	protected void scrollToCurrentMonth(ArrayList<Muhurats> muhuratsList){
		
		GregorianCalendar nCal = (GregorianCalendar)GregorianCalendar.getInstance();
		// Calendar.MONTH counts from zero, so adding 1 gives 1 to 12, e.g. March becomes 3.
		int currMonth = nCal.get(Calendar.MONTH) + 1;
		int currYear = nCal.get(Calendar.YEAR);
		
		Months mthsInfo = helper.getMonthData(currMonth,currYear);
		int index = 0;
		for(Muhurats muhurat:muhuratsList){
			if(muhurat.getTime_from().startsWith(mthsInfo.getMonth())){
				index = muhuratsList.indexOf(muhurat);
				break;
			}
		}
		list.setSelection(index);		
	}

	protected int getCurrYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		adapter.notifyDataSetChanged();
		if (getCurrYear() != Integer.parseInt(parent.getItemAtPosition(pos).toString())) {
			list.setSelection(0);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
