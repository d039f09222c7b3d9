/*
 * Robolectric tests of personal events, added from the month screen and managed in the events
 * list. A long press on a day opens a type dialog, then an add dialog whose entry EventsDBHelper
 * stores and the day's panel and cell then show. Dialogs are found as support DialogFragments by
 * tag after idling the main looper. Speech input is faked by answering the recognizer request with
 * a fixed result. Each test starts from a reset process and a calendar launched on 13 January
 * 2021.
 */
package com.jalderen.telugucalendar2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.database.EventsDBHelper;
import com.jalderen.telugucalendar2017.ui.CalendarView;
import com.jalderen.telugucalendar2017.ui.EventAddDialog;
import com.jalderen.telugucalendar2017.ui.EventSelectDialog;
import com.jalderen.telugucalendar2017.ui.EventsListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/** Adding events, voice input and the events list. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private CalendarView calendar;

    @Before
    public void setUp() throws Exception {
        AppHost.resetProcess();
        calendar = AppHost.calendar().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a just-committed DialogFragment is attached; returns null when no fragment
     * has the tag.
     */
    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** Picks the type in EventSelectDialog and returns EventAddDialog's dialog. */
    private static AlertDialog chooseType(FragmentActivity activity, int type) {
        // Clicks the row whose index is the event type; the add dialog exists only after the
        // looper runs again.
        shadowOf(dialog(activity, "EventSelectDialog")).clickOnItem(type);
        return dialog(activity, "EventAddDialog");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View cell(int date) {
        return AppHost.cell(calendar, date);
    }

    private void longPress(int date) {
        GridView grid = calendar.findViewById(R.id.gridview);
        // Calls the long-click listener directly, with position date + 4 as in AppHost.cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(date), date + 4, 0);
    }

    /**
     * Presses the mic, checks for a Telugu speech request with request code 200, answers it with
     * one fixed phrase and returns what the name field then holds.
     */
    private static String speak(Activity activity, AlertDialog add) {
        add.findViewById(R.id.btnSpeak).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent recognizer = started.intent;
        assertEquals(200, started.requestCode);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        assertEquals("te-IN", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("రవి"))));
        return ((EditText) add.findViewById(R.id.et_event)).getText().toString();
    }

    @Test
    public void longPressAddsAnEventToTheDayAndItsPanel() {
        longPress(13);
        AlertDialog add = chooseType(calendar, 1);
        DatePicker picker = add.findViewById(R.id.date_picker);
        // DatePicker months count from 0, so 13 January 2021 packs as 2021 * 10000 + 0 * 100 + 13.
        assertEquals(2021 * 10000 + 13, picker.getYear() * 10000 + picker.getMonth() * 100 + picker.getDayOfMonth());

        // OK with an empty name keeps the dialog open and shows a toast of the name hint, a space,
        // then the enter-text message.
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(add.isShowing());
        assertEquals(calendar.getString(R.string.hint_name) + " " + calendar.getString(R.string.msg_enter_text),
                ShadowToast.getTextOfLatestToast());

        assertEquals("రవి", speak(calendar, add));
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(add.isShowing());
        // Read back by day 13 and month 1, counted from 1, with the year taken from the picker.
        List<EventInfo> stored = new EventsDBHelper(calendar).getEvents(13, 1);
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getEventType());
        assertEquals(2021, stored.get(0).getYear());
        // The panel text is the type heading, then a numbered name on each line.
        assertEquals(calendar.getString(R.string.event_txt_ann) + "\n1) రవి", text(calendar.getWindow().getDecorView(), R.id.textView_events));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.rl_events).getVisibility());
        // Only the icon for the stored type is shown on the cell.
        assertEquals(View.VISIBLE, cell(13).findViewById(R.id.iv_anniversary).getVisibility());
        assertEquals(View.GONE, cell(13).findViewById(R.id.iv_bday).getVisibility());

        longPress(20);
        add = chooseType(calendar, 0);
        ((EditText) add.findViewById(R.id.et_event)).setText("X");
        // Cancel discards the typed name, so 20 January stays empty.
        add.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(add.isShowing());
        assertEquals(0, new EventsDBHelper(calendar).getEvents(20, 1).size());
    }

    /** The calendar as Android brings it back in a new process, from its saved state. */
    private CalendarView restoredInANewProcess() throws Exception {
        // Saves the calendar's state, clears the static eventInfo fields of both dialogs, then
        // rebuilds the activity from that state. The reopened dialogs can therefore draw only on
        // what was saved.
        Bundle state = new Bundle();
        calendar.onSaveInstanceState(state);
        AppHost.clear(EventSelectDialog.class, "eventInfo");
        AppHost.clear(EventAddDialog.class, "eventInfo");
        return Robolectric.buildActivity(CalendarView.class, calendar.getIntent()).setup(state).get();
    }

    @Test
    public void openEventDialogsComeBackInANewProcess() throws Exception {
        // Restores once with the type dialog open and again with the add dialog open. The final OK
        // must still store type 0 on 20 January.
        longPress(20);
        idle();
        calendar = restoredInANewProcess();
        chooseType(calendar, 0);
        calendar = restoredInANewProcess();
        AlertDialog add = dialog(calendar, "EventAddDialog");
        ((EditText) add.findViewById(R.id.et_event)).setText("R");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<EventInfo> stored = new EventsDBHelper(calendar).getEvents(20, 1);
        assertEquals(1, stored.size());
        assertEquals(0, stored.get(0).getEventType());
    }

    /**
     * The row is given a parent before the long press; the popup is then answered directly by menu
     * item id.
     */
    private static void rowMenu(EventsListView view, ListView list, int position, int item) {
        View row = list.getAdapter().getView(position, null, list);
        new FrameLayout(view).addView(row);
        row.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void eventsListShowsAddsEditsAndDeletes() {
        EventsDBHelper helper = new EventsDBHelper(calendar);
        // Added out of order, the list sorts by days left from 13 January. A is today, and T,
        // stored for 2022, counts as tomorrow. B on 2 March is 18 + 28 + 2 = 48 days away and C on
        // 20 March is 66.
        AppHost.addEvent(20, 3, 2021, 2, "C");
        AppHost.addEvent(13, 1, 2021, 0, "A");
        AppHost.addEvent(2, 3, 2021, 1, "B");
        AppHost.addEvent(14, 1, 2022, 1, "T");
        Intent open = AppHost.menu(calendar, R.id.btn_events);
        EventsListView view = Robolectric.buildActivity(EventsListView.class, open).setup().get();
        ListView list = view.findViewById(R.id.listview);
        String[] names = {"A", "T", "B", "C"};
        String[] left = {view.getString(R.string.event_days_today), view.getString(R.string.event_days_tomorrow),
                "48 " + view.getString(R.string.event_days), "66 " + view.getString(R.string.event_days)};
        // Types 0, 1, 1 and 2 map to the birthday, anniversary, anniversary and notes icons.
        int[] icons = {R.drawable.icon_bday, R.drawable.icon_ann, R.drawable.icon_ann, R.drawable.icon_notes};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row, R.id.name));
            assertEquals(left[i], text(row, R.id.sub_name));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.event_type)).getDrawable())
                    .getCreatedFromResId());
        }
        // The date column uses "MMMM dd yyyy" in the default locale; GregorianCalendar month 2 is
        // March.
        assertEquals(new SimpleDateFormat("MMMM dd yyyy").format(new GregorianCalendar(2021, 2, 2).getTime()),
                text(list.getAdapter().getView(2, null, list), R.id.event_date));

        // Adds a note (type 2) through the menu; the list is then looked up again and holds five
        // rows.
        shadowOf(view).clickMenuItem(R.id.item_add);
        AlertDialog add = chooseType(view, 2);
        assertEquals("రవి", speak(view, add));
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        list = view.findViewById(R.id.listview);
        assertEquals(5, list.getAdapter().getCount());

        // Row 4 is C, since the new note falls on today and sorts before it. Editing picks the
        // type again, here 0, and moves the date to 21 March (DatePicker month 2).
        rowMenu(view, list, 4, R.id.item_edit);
        add = chooseType(view, 0);
        EditText name = add.findViewById(R.id.et_event);
        assertEquals("C", name.getText().toString());
        name.setText("C2");
        ((DatePicker) add.findViewById(R.id.date_picker)).updateDate(2021, 2, 21);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The edit replaces the 20 March row rather than adding a second one.
        assertEquals(0, helper.getEvents(20, 3).size());
        EventInfo edited = helper.getEvents(21, 3).get(0);
        assertEquals("C2", edited.getEventName());
        assertEquals(0, edited.getEventType());

        list = view.findViewById(R.id.listview);
        // The order is now A, the note, T, B and C2, so row 3 is B on 2 March.
        rowMenu(view, list, 3, R.id.item_delete);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(0, helper.getEvents(2, 3).size());

        // A change in the list returns RESULT_OK. Passing it back refreshes the calendar, so 13
        // January shows A's birthday and the note.
        view.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        shadowOf(calendar).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(calendar.getString(R.string.event_txt_bday) + "\n1) A\n"
                        + calendar.getString(R.string.event_txt_notes) + "\n1) రవి",
                text(calendar.getWindow().getDecorView(), R.id.textView_events));
        assertEquals(View.VISIBLE, cell(13).findViewById(R.id.iv_notes).getVisibility());
    }

    @Test
    public void eventsListCountsWholeDaysAcrossAClockChangeAndFromALeapYear() {
        // In New York, 13 January to 20 March crosses the clock change, so the span is 66 days
        // less an hour. Dividing that span by a fixed 24-hour day would round it down to 65.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // New York's clocks go forward on 14 March 2021; 2020 has a 29 February.
            AppHost.addEvent(20, 3, 2021, 2, "C");
            // Stored for 2020, a leap year, but counted to 8 March 2021: 18 + 28 + 8 = 54 days,
            // with no 29 February.
            AppHost.addEvent(8, 3, 2020, 0, "L");
            EventsListView view = Robolectric.buildActivity(EventsListView.class,
                    AppHost.menu(calendar, R.id.btn_events)).setup().get();
            ListView list = view.findViewById(R.id.listview);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                rows.add(text(row, R.id.name) + " " + text(row, R.id.sub_name));
            }
            String days = " " + view.getString(R.string.event_days);
            assertTrue(rows.toString(), rows.contains("C 66" + days) && rows.contains("L 54" + days));
        } finally {
            // Restores the default zone so later tests see the original one.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eventsListReturnsNoResultWithoutAChange() {
        EventsListView view = Robolectric.buildActivity(EventsListView.class,
                AppHost.menu(calendar, R.id.btn_events)).setup().get();
        // Backing out without a change leaves the result at RESULT_CANCELED.
        view.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(view).getResultCode());
    }
}
