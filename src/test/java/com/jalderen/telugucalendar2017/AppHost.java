package com.jalderen.telugucalendar2017;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalderen.telugucalendar2017.database.CalendarDBHelper;
import com.jalderen.telugucalendar2017.database.EventsDBHelper;
import com.jalderen.telugucalendar2017.notification.NotificationHandler;
import com.jalderen.telugucalendar2017.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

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

    private static void clear(Class<?> type, String name) throws Exception {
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
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        return next;
    }

    /** Runs what the app's background handler thread has queued. */
    public static void idleHandler() {
        shadowOf(NotificationHandler.getInstance(RuntimeEnvironment.getApplication()).getLooper()).idle();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }
}
