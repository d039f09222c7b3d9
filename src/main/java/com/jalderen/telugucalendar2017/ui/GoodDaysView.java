/*
 * Shows swipeable pages from MuhuratTabAdapter in a ViewPager and mirrors them as action bar tabs,
 * one tab per entry of the muhurthas string array. The two are kept in step both ways. Selecting a
 * tab moves the pager through onTabSelected, and swiping calls setSelectedNavigationItem from the
 * page change listener. Tab index i is treated as pager page i, so the array's order and length
 * must match the adapter's pages.
 */
package com.jalderen.telugucalendar2017.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.ui.adapters.MuhuratTabAdapter;
import com.jalderen.telugucalendar2017.utils.CustomTypefaceSpan;
import com.jalderen.telugucalendar2017.utils.PersistentManager;
import com.jalderen.telugucalendar2017.utils.Utils;

public class GoodDaysView extends FragmentActivity implements ActionBar.TabListener {

	// View Pager for Swipe Tab
	private ViewPager viewPager;
	// Tab Adapter
	private MuhuratTabAdapter tabPagerAdapter;
	// Action Bar
	private ActionBar actionBar;
	// Tab names
	private String[] tabNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set Telugu Locale
		Utils.setRegionalLang(this);

		// Persistent Data
		PersistentManager persistentManager = new PersistentManager(this);
		// The theme is set before super.onCreate so it applies to the window and action bar.
		setTheme(persistentManager.getThemeWithActionBar());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.muhurthas_view);

		this.getActionBar().setDisplayHomeAsUpEnabled(true);

		Utils.showBannerAd(this);

		// Initialization
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter gets the support fragment manager that FragmentActivity provides.
		tabPagerAdapter = new MuhuratTabAdapter(getSupportFragmentManager());
		viewPager.setAdapter(tabPagerAdapter);

		// Aps Title
		String title = getResources().getString(R.string.str_gooddays_title);
		SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(title);
		actionBarTitle.setSpan(new CustomTypefaceSpan("", Utils.telugu_font), 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		// Tab navigation mode is needed for the tabs added below to be shown.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle(actionBarTitle);

		// The number, order and labels of the tabs come from this resource array, not from the
		// adapter.
		tabNames = getResources().getStringArray(R.array.muhurthas);

		// Add ab Tabs
		for (String s : tabNames) {
			ActionBar.Tab tab = actionBar.newTab();
			// A custom TextView is used as the tab label so it can carry the Telugu font.
			TextView textView = (TextView) getLayoutInflater().inflate(R.layout.tab_title, null);
			textView.setText(s);
			textView.setTypeface(Utils.telugu_font);
			// set Tab Listener
			tab.setTabListener(this);
			tab.setCustomView(textView);
			actionBar.addTab(tab);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Change Actionbar position to swiping position
				actionBar.setSelectedNavigationItem(pos);
			}
		});

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// On tab select, display corresponding page in viewPager
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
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
}
