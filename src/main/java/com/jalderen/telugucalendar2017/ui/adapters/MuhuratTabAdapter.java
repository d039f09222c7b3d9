/*
 * Gives the muhurtham pager a new fragment for each of its four tabs, choosing the page by tab
 * index.
 */
package com.jalderen.telugucalendar2017.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalderen.telugucalendar2017.ui.fragments.BuyingVehicle;
import com.jalderen.telugucalendar2017.ui.fragments.HouseWarming;
import com.jalderen.telugucalendar2017.ui.fragments.Marriage;
import com.jalderen.telugucalendar2017.ui.fragments.NamingCeremony;

/**
 * One muhurtham page per tab, in the order of R.array.muhurthas.
 */
public class MuhuratTabAdapter extends FragmentPagerAdapter {

	public MuhuratTabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		// Indexes 0 to 2 pick the first three pages. Index 3, and any other value, falls to
		// BuyingVehicle, so this switch, getCount and R.array.muhurthas must change together.
		switch (index) {
			case 0:
				return new Marriage();
			case 1:
				return new HouseWarming();
			case 2:
				return new NamingCeremony();
			default:
				return new BuyingVehicle();
		}
	}

	@Override
	public int getCount() {
		// If the count rose to five, the fifth tab would show a second BuyingVehicle.
		return 4;
	}
}
