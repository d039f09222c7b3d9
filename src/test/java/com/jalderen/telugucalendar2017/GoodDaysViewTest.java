/*
 * Opens the good-days screen and checks that its four action-bar tabs and its ViewPager stay in
 * step in both directions. It then visits each page and compares the page's list with the matching
 * muhurat table for the two years offered by that page's own spinner. Each list is checked by row
 * count and by the TimeFrom of its first row.
 */
package com.jalderen.telugucalendar2017;

import static com.jalderen.telugucalendar2017.AppHost.query;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalderen.telugucalendar2017.dao.Muhurats;
import com.jalderen.telugucalendar2017.ui.GoodDaysView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Good days (muhurthams). */
@RunWith(RobolectricTestRunner.class)
public class GoodDaysViewTest {

    @Test
    public void fourTabsInStepWithThePagesEachListingItsMuhurthams() throws Exception {
        AppHost.resetProcess();
        GoodDaysView view = Robolectric.buildActivity(GoodDaysView.class,
                AppHost.menu(AppHost.calendar().get(), R.id.btn_gooddays)).setup().get();
        ActionBar bar = view.getActionBar();
        ViewPager pager = view.findViewById(R.id.viewPager);
        assertEquals(4, bar.getTabCount());
        bar.selectTab(bar.getTabAt(2));
        // Tab and page changes are delivered through the main looper, so the looper is idled
        // before each check of the other control.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, bar.getSelectedNavigationIndex());

        String[] tables = {"muhurat_marriage", "muhurat_HouseWarming", "muhurat_Naming", "muhurat_BuyVehicle"};
        for (int i = 0; i < tables.length; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter tags each page it adds as android:switcher:<pager
            // id>:<position>, so this finds the fragment for page i once the pager has moved
            // there.
            Fragment page = view.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.m_listview)).getAdapter();
            for (int year = 2021; year <= 2022; year++) {
                // The adapter was taken before the year changes, so the page must update that same
                // adapter when its spinner moves.
                if (year == 2022) {
                    ((Spinner) page.getView().findViewById(R.id.spinner_year)).setSelection(1);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                String rows = " from " + tables[i] + " where Year = " + year;
                // The table name is the failure message, so a wrong count names its page.
                assertEquals(tables[i], query("select count(*)" + rows), "" + adapter.getCount());
                assertEquals(query("select TimeFrom" + rows + " limit 1"),
                        ((Muhurats) adapter.getItem(0)).getTime_from());
            }
        }
    }
}
