/*
 * Robolectric tests of the app from launcher start to the month screen. They cover the splash
 * copying the bundled databases, day details and grid marks, month navigation, the out-of-range
 * error, and the share, rate and more-apps menu items. Expected texts are queried from the copied
 * calendar_data.db through AppHost.query rather than written out. The tests expect the calendar to
 * open on 13 January 2021, which the grid mapping in AppHost.cell relies on.
 */
package com.jalderen.telugucalendar2017;

import static com.jalderen.telugucalendar2017.AppHost.cell;
import static com.jalderen.telugucalendar2017.AppHost.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.notification.NotifyReceiver;
import com.jalderen.telugucalendar2017.ui.CalendarView;
import com.jalderen.telugucalendar2017.ui.SplashActivity;
import com.jalderen.telugucalendar2017.utils.Constants;
import com.jalderen.telugucalendar2017.utils.PersistentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Start, month view, navigation, out of range, and share, rate and more apps. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.resetProcess();
    }

    private static String text(CalendarView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id behind a cell's date_icon, or 0 when the icon is not visible, so a
     * hidden icon and an unmarked cell compare the same.
     */
    private static int dot(View cell) {
        View icon = cell.findViewById(R.id.date_icon);
        return icon.getVisibility() == View.VISIBLE
                ? shadowOf(icon.getBackground()).getCreatedFromResId() : 0;
    }

    @Test
    public void startCopiesTheDatabasesAndRecopiesThemAfterAnUpdate() throws Exception {
        // After the first launch, 730 DayInfo rows are expected, that is 365 + 365 days for 2021
        // and 2022, the two years the navigation test can reach.
        Intent next = AppHost.launch();
        assertEquals(CalendarView.class.getName(), next.getComponent().getClassName());
        PersistentManager manager = new PersistentManager(context);
        assertEquals(53, manager.getCalendarDBVersion());
        assertEquals(2, manager.getEventsDBVersion());
        assertEquals("730", query("select count(*) from DayInfo"));

        // Empties DayInfo and records the older version 52, so 730 rows after the relaunch can
        // only come from copying the bundled database again.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("calendar_data.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("delete from DayInfo");
        }
        manager.storeCalendarDBVersion(52);
        // The flag is cleared here so that finding it true after relaunch shows the copy path set
        // it.
        manager.setIsFirstLaunchAfterAppUpdate(false);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Leaves an alarm with request code 37 and category NOTIFY_DAILY_MORNING, which the end of
        // the test expects to be gone.
        alarmManager.set(AlarmManager.RTC, 0, PendingIntent.getBroadcast(context, 37,
                new Intent(context, NotifyReceiver.class).addCategory("NOTIFY_DAILY_MORNING"),
                PendingIntent.FLAG_IMMUTABLE));

        next = AppHost.launch();
        assertEquals("730", query("select count(*) from DayInfo"));
        assertEquals(53, manager.getCalendarDBVersion());
        assertTrue(manager.isFirstLaunchAfterAppUpdate());

        // Immediately after relaunch the flag is still true. Once CalendarView is set up and its
        // handler queue has run, the flag is false and the old alarm is gone.
        Robolectric.buildActivity(CalendarView.class, next).setup();
        AppHost.idleHandler();
        assertFalse(manager.isFirstLaunchAfterAppUpdate());
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(alarmManager).getScheduledAlarms()) {
            assertFalse(shadowOf(alarm.operation).getSavedIntent().hasCategory("NOTIFY_DAILY_MORNING"));
        }
    }

    @Test
    public void splashTurnedDuringItsSetUpOpensTheCalendarOnce() throws Exception {
        // Rotates the splash while it is still working, which recreates it; the loop below must
        // still see CalendarView started exactly once.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        RuntimeEnvironment.setQualifiers("+land");
        splash.configurationChange();
        List<String> started = new ArrayList<>();
        // Polls for up to 20 seconds of real time, sleeping so the splash's work off the main
        // thread can progress. After the first start, it waits at most 2 more seconds for a second
        // one and stops early if two appear.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && started.size() < 2) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
                end = Math.min(end, System.currentTimeMillis() + 2000);
            }
        }
        assertEquals(Collections.singletonList(CalendarView.class.getName()), started);
    }

    @Test
    public void monthViewShowsTheSelectedDayAndTheMonthsMarks() throws Exception {
        CalendarView view = AppHost.calendar().get();
        // Shared where clause for the day the screen opens on; each expected text is the matching
        // DayInfo column.
        String today = " from DayInfo where Year = 2021 and MonthNum = 1 and Date = 13";
        assertEquals(query("select Month || ' ' || Date" + today), text(view, R.id.textView_date));
        // The columns and the view ids pair up by index, so reordering one array without the other
        // would compare the wrong fields.
        String[] columns = {"Day", "Masam", "Dhurmuhurtham", "Varjyam", "Tidi", "Nakshatram",
                "Amruthakalam", "Paksham", "Aayanam", "Festival"};
        int[] ids = {R.id.textView_day, R.id.textView_masam, R.id.textView_dhurm_txt,
                R.id.textView_vardhyam_txt, R.id.textView_tidi_txt, R.id.textView_naksha_txt,
                R.id.textView_amruthakal_txt, R.id.textView_paksham, R.id.textView_aayanam,
                R.id.textView_festival};
        for (int i = 0; i < ids.length; i++) {
            // The column name is the failure message, so a mismatch names its field.
            assertEquals(columns[i], query("select " + columns[i] + today), text(view, ids[i]));
        }
        // Rahukalam and Yamagandam come from WeekInfo, looked up by the day's Day column, not from
        // DayInfo.
        String week = " from WeekInfo where Day = (select Day" + today + ")";
        assertEquals(query("select Rahukalam" + week), text(view, R.id.textView_rahu_txt));
        assertEquals(query("select Yamagandam" + week), text(view, R.id.textView_yama_txt));
        // Expects the festival row shown and the events row gone, since no event is stored yet.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_festival).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_events).getVisibility());

        String month = " from Months where Year = 2021 and MonthNum = 1";
        assertEquals(query("select TeluguYear" + month), text(view, R.id.textView_year));
        // The title is the month's name, then " - ", then the Gregorian year.
        assertEquals(query("select Month" + month) + " - 2021", text(view, R.id.title_month));

        // cell(view, d) reads grid position d + 4: 27 to 31 December fill positions 0 to 4, so 1
        // January is position 5.
        assertEquals(Color.RED, ((TextView) cell(view, 14).findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(Color.MAGENTA, ((TextView) cell(view, 26).findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) cell(view, 5).findViewById(R.id.date)).getCurrentTextColor());
        // The white dot falls on the day given by the month's P_date and the black dot on the day
        // given by A_date; day 5 has none.
        assertEquals(R.drawable.dot_white, dot(cell(view, Integer.parseInt(query("select P_date" + month)))));
        assertEquals(R.drawable.dot_black, dot(cell(view, Integer.parseInt(query("select A_date" + month)))));
        assertEquals(0, dot(cell(view, 5)));
    }

    @Test
    public void navigationMovesTheMonthAndKeepsTheSelectedDay() throws Exception {
        ActivityController<CalendarView> controller = AppHost.calendar();
        CalendarView view = controller.get();
        View previous = view.findViewById(R.id.previous);
        View next = view.findViewById(R.id.next);
        // Previous is hidden on January 2021, the first month with data.
        assertEquals(View.INVISIBLE, previous.getVisibility());

        // Moving forward selects the new month's day 1 and makes the refresh button visible.
        next.performClick();
        assertEquals("ఫిబ్రవరి - 2021", text(view, R.id.title_month));
        assertEquals("ఫిబ్రవరి 1", text(view, R.id.textView_date));
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_refresh).getVisibility());
        previous.performClick();
        assertEquals("జనవరి - 2021", text(view, R.id.title_month));
        assertEquals(View.INVISIBLE, previous.getVisibility());
        // Twenty-three more steps from January 2021 reach December 2022, the 24th and last month,
        // where next is hidden.
        for (int i = 0; i < 23; i++) next.performClick();
        assertEquals("డిసెంబర్ - 2022", text(view, R.id.title_month));
        assertEquals(View.INVISIBLE, next.getVisibility());

        // Refresh goes back to the opening month and day.
        view.findViewById(R.id.img_refresh).performClick();
        assertEquals("జనవరి - 2021", text(view, R.id.title_month));
        assertEquals("జనవరి 13", text(view, R.id.textView_date));
        GridView grid = view.findViewById(R.id.gridview);
        // Position 24 is day 20 (20 + 4). Position 2 is 29 December, a cell of the previous month,
        // and clicking it leaves the selection on 20.
        grid.performItemClick(cell(view, 20), 24, 0);
        assertEquals("జనవరి 20", text(view, R.id.textView_date));
        grid.performItemClick(cell(view, -2), 2, 0);
        assertEquals("జనవరి 20", text(view, R.id.textView_date));

        // In February's grid, position 0 holds a January day. Clicking it returns to January with
        // 31 selected.
        next.performClick();
        grid = view.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("జనవరి - 2021", text(view, R.id.title_month));
        assertEquals("జనవరి 31", text(view, R.id.textView_date));

        // After recreation, the selected 31 January and the refresh button both survive.
        view = controller.recreate().get();
        assertEquals("జనవరి 31", text(view, R.id.textView_date));
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_refresh).getVisibility());
    }

    @Test
    public void aDayOutsideTheRangeShowsTheErrorAndOkClosesTheScreen() throws Exception {
        // A saved CurSelDate in yyyy-MM-dd form, 5 January 2023, which lies past the last month.
        Bundle saved = new Bundle();
        saved.putString("CurSelDate", "2023-01-05");
        CalendarView view = Robolectric.buildActivity(CalendarView.class, AppHost.launch()).setup(saved).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.error_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The screen stays open while the error shows and finishes only after OK, once the main
        // looper has run the click.
        assertFalse(view.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isFinishing());
    }

    @Test
    public void menuSharesAndOpensTheStoreOrElseTheBrowser() throws Exception {
        // Share wraps an ACTION_SEND text in a chooser; the text is the share string, a space,
        // then the direct store link.
        CalendarView view = AppHost.calendar().get();
        Intent chooser = AppHost.menu(view, R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(context.getString(R.string.str_share_text) + " " + Constants.URL_APP_STORE_DIRECT_LINK,
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Robolectric does not check for a handling activity unless told to, so rate and more apps
        // start their Play-link intents here.
        assertEquals(Constants.URL_APP_STORE_PLAY_LINK, AppHost.menu(view, R.id.btn_rate).getDataString());
        assertEquals(Constants.URL_APP_STORE_MOREAPPS_PLAY_LINK,
                AppHost.menu(view, R.id.btn_more_apps).getDataString());

        // With checks on and only a browser resolving the direct links, the same items start the
        // direct links instead. This shows the fallback taken when the first link has no handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String link : new String[]{Constants.URL_APP_STORE_DIRECT_LINK,
                Constants.URL_APP_STORE_MOREAPPS_DIRECT_LINK}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        }
        assertEquals(Constants.URL_APP_STORE_DIRECT_LINK, AppHost.menu(view, R.id.btn_rate).getDataString());
        assertEquals(Constants.URL_APP_STORE_MOREAPPS_DIRECT_LINK,
                AppHost.menu(view, R.id.btn_more_apps).getDataString());
    }
}
