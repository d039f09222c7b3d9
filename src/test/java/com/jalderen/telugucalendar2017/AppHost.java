package com.jalderen.telugucalendar2017;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.database.CalendarDBHelper;
import com.jalderen.telugucalendar2017.database.EventsDBHelper;
import com.jalderen.telugucalendar2017.notification.NotificationHandler;
import com.jalderen.telugucalendar2017.ui.CalendarView;
import com.jalderen.telugucalendar2017.ui.SplashActivity;
import com.jalderen.telugucalendar2017.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app the way the launcher does, and clears the app's process-wide singletons, which
 * would otherwise keep the previous test's application context.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void resetProcess() throws Exception {
        clear(CalendarDBHelper.class, "dbHelper");
        clear(EventsDBHelper.class, "dbHelper");
        clear(NotificationHandler.class, "handler");
    }

    /** Sets a static field back to null, as a new process would find it. */
    public static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The launcher intent through SplashActivity; returns the intent that the splash started. */
    public static Intent launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalderen.telugucalendar2017",
                        "com.jalderen.telugucalendar2017.ui.SplashActivity");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("splash started nothing");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return next;
    }

    /** Runs what the app's background handler thread has queued. */
    public static void idleHandler() {
        shadowOf(NotificationHandler.getInstance(RuntimeEnvironment.getApplication()).getLooper()).idle();
    }

    /** Launches the app and opens the CalendarView that the splash asked for. */
    public static ActivityController<CalendarView> calendar() throws Exception {
        return Robolectric.buildActivity(CalendarView.class, launch()).setup();
    }

    /** A cell of January 2021's grid, which starts with 27 December. */
    public static View cell(CalendarView view, int date) {
        GridView grid = view.findViewById(R.id.gridview);
        return grid.getAdapter().getView(date + 4, null, grid);
    }

    /** Picks a menu item and returns the intent that the activity started for it. */
    public static Intent menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Stores an event the way EventAddDialog does, with a month counted from 1. */
    public static void addEvent(int date, int month, int year, int type, String name) {
        EventInfo info = new EventInfo();
        info.setDate(date);
        info.setMonth(month);
        info.setYear(year);
        info.setEventType(type);
        info.setEventName(name);
        new EventsDBHelper(RuntimeEnvironment.getApplication()).addEvent(info);
    }

    /** Turns the notification setting Constants.PREFERENCE_KEYS[index] on or off. */
    public static void setting(int index, boolean on) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(Constants.PREFERENCE_KEYS[index]), on).commit();
    }

    /** One value of the bundled calendar database, which the app copied on its start. */
    public static String query(String sql, String... args) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("calendar_data.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
