/*
 * Tests the theme picker and its effect on the calendar. Picking the current colour changes
 * nothing. Picking a new one stores three theme values and returns RESULT_OK. When the calendar
 * receives that result, it finishes and restarts itself in the chosen theme.
 */
package com.jalderen.telugucalendar2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;

import com.jalderen.telugucalendar2017.ui.CalendarView;
import com.jalderen.telugucalendar2017.ui.ColourSelectionView;
import com.jalderen.telugucalendar2017.utils.PersistentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Theme colour. */
@RunWith(RobolectricTestRunner.class)
public class ColourSelectionTest {

    @Test
    public void aNewColourStoresTheThemeAndTheCurrentOneKeepsTheScreenOpen() {
        // Green counts as the current colour here, so its click leaves the screen open and the
        // result at its default, RESULT_CANCELED.
        ColourSelectionView view = Robolectric.buildActivity(ColourSelectionView.class).setup().get();
        view.findViewById(R.id.btn_color_green).performClick();
        assertFalse(view.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(view).getResultCode());

        view.findViewById(R.id.btn_color_purple).performClick();
        assertTrue(view.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        // The main theme, the theme with action bar and the colour resource are stored together
        // and read back through a new PersistentManager.
        PersistentManager manager = new PersistentManager(view);
        assertEquals(R.style.PurpleTheme, manager.getMainTheme());
        assertEquals(R.style.PurpleThemeWithBar, manager.getThemeWithActionBar());
        assertEquals(R.color.color_purple, manager.getThemeColor());
    }

    @Test
    public void theCalendarRestartsWithTheNewColour() throws Exception {
        // Needed because this test goes through the launcher and the database singletons.
        AppHost.resetProcess();
        CalendarView calendar = AppHost.calendar().get();
        Intent pick = AppHost.menu(calendar, R.id.scrn_color);
        ColourSelectionView view = Robolectric.buildActivity(ColourSelectionView.class, pick).setup().get();
        view.findViewById(R.id.btn_color_red).performClick();
        // Hands the picker's result code to the calendar as the result of its pick request, which
        // makes the calendar finish and start a copy of itself.
        shadowOf(calendar).receiveResult(pick, shadowOf(view).getResultCode(), null);
        assertTrue(calendar.isFinishing());

        CalendarView restarted = Robolectric.buildActivity(CalendarView.class,
                shadowOf(calendar).getNextStartedActivity()).setup().get();
        // colorPrimary in the restarted activity's theme must resolve to red, so the stored theme
        // is applied when the activity is created.
        TypedValue primary = new TypedValue();
        restarted.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
        assertEquals(restarted.getColor(R.color.color_red), primary.data);
    }
}
