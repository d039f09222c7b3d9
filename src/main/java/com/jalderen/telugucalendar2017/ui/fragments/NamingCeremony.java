/*
 * Lists naming-ceremony muhurthams: after the base setup it loads the current year's entries from
 * helper, tints the rows and the year bar Pink, and scrolls to this month. Picking another year
 * reloads that year's entries.
 */
package com.jalderen.telugucalendar2017.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.Muhurats;
import com.jalderen.telugucalendar2017.ui.adapters.MuhuratsAdapter;

import java.util.ArrayList;

public class NamingCeremony extends BaseMuhurthamFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		ArrayList<Muhurats> muhuratsList;
		
		muhuratsList = (ArrayList<Muhurats>) helper.getNamingCeremonyMuhurats(getCurrYear());
		adapter = new MuhuratsAdapter(getActivity(), muhuratsList,R.color.color_Pink);
		list.setAdapter(adapter);
		
		spinnerLayout.setBackgroundColor(getResources().getColor(R.color.color_Pink));
		
		scrollToCurrentMonth(muhuratsList);
		return rootView;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id){	
		int year = Integer.parseInt(parent.getItemAtPosition(pos).toString());
		adapter.setListArray(helper.getNamingCeremonyMuhurats(year));
		super.onItemSelected(parent, view, pos, id);
	}
}
