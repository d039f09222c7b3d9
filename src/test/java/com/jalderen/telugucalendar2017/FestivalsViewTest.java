/*
 * Opens the festivals screen from the menu and checks its list against SQL over DayInfo rows that
 * have a festival or special-day entry: the row count, the first date line, one festival line and
 * the first row's colour. It repeats the checks after picking the next year in the spinner, then
 * types into the search box and clears it. The same adapter object is held across the year change
 * and the search, so the screen must refresh that adapter rather than swap in a new one.
 */
package com.jalderen.telugucalendar2017;

import static com.jalderen.telugucalendar2017.AppHost.query;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.ui.FestivalsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Festivals list. */
@RunWith(RobolectricTestRunner.class)
public class FestivalsViewTest {

    /**
     * Builds the row view afresh, with a null convertView, and reads the text of the child with
     * the given id.
     */
    private static String row(ListView list, int position, int id) {
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheYearsFestivalsAndFiltersOnTheEnglishName() throws Exception {
        AppHost.resetProcess();
        FestivalsView view = Robolectric.buildActivity(FestivalsView.class,
                AppHost.menu(AppHost.calendar().get(), R.id.btn_festivals)).setup().get();
        ListView list = view.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        // Shared FROM/WHERE tail; the year goes in through String.format, so the same filter
        // serves both years.
        String rows = " from DayInfo where Year = %d and (Festival is not null or SpecialDays is not null)";
        assertEquals(query("select count(*)" + String.format(rows, 2021)), "" + adapter.getCount());
        assertEquals(query("select Month || ' ' || Date || ' ' || Day" + String.format(rows, 2021) + " limit 1"),
                row(list, 0, R.id.date));
        assertEquals(query("select Festival || ', ' || SpecialDays from DayInfo where Year = 2021 and"
                + " FestivalInEn = 'Makara Sankranti'"), row(list, 2, R.id.festival));
        View special = adapter.getView(0, null, list).findViewById(R.id.festival);
        assertEquals(Color.MAGENTA, ((TextView) special).getCurrentTextColor());

        Spinner spinner = view.findViewById(R.id.spinner_year);
        spinner.setSelection(1);
        // The spinner's selection callback is posted to the main looper, so the looper must be
        // idled before the list reflects the new year.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(query("select count(*)" + String.format(rows, 2022)), "" + adapter.getCount());
        assertEquals(query("select Month || ' ' || Date || ' ' || Day" + String.format(rows, 2022) + " limit 1"),
                row(list, 0, R.id.date));

        EditText search = view.findViewById(R.id.search);
        search.setText("SANK");
        // Asserted without idling, so the filter must take effect inside setText. The upper-case
        // "SANK" matching the mixed-case English name shows that the match ignores case.
        assertEquals(1, adapter.getCount());
        assertEquals(query("select Festival || ', ' || SpecialDays from DayInfo where Year = 2022 and"
                + " FestivalInEn = 'Makara Sankranti'"), row(list, 0, R.id.festival));
        search.setText("");
        assertEquals(query("select count(*)" + String.format(rows, 2022)), "" + adapter.getCount());
    }
}
