/*
 * Robolectric tests that drive NotificationHandler by posting messages to its own looper, then
 * read the resulting alarms through ShadowAlarmManager. Each test clears the process-wide
 * singletons first, so the handler is rebuilt on this test's application. The tests cover starting
 * and stopping the two daily alarms, cancelling an alarm left under an older category, the boot
 * receiver, and the settings screen, which sets or cancels the alarms on leaving depending on
 * whether any checkbox stays on.
 */
package com.jalderen.telugucalendar2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.robolectric.RuntimeEnvironment;

import com.jalderen.telugucalendar2017.notification.DeviceBootReceiver;
import com.jalderen.telugucalendar2017.notification.NotificationHandler;
import com.jalderen.telugucalendar2017.notification.NotifyReceiver;
import com.jalderen.telugucalendar2017.ui.PreferenceView;
import com.jalderen.telugucalendar2017.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.Calendar;
import java.util.List;

/** Settings, the daily alarms and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken again in each setUp, after the reset, from this test's application.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // Must run before getInstance is reached through send, or the handler would stay bound to
        // a previous test's context.
        AppHost.resetProcess();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Posts the message, then runs the handler thread's queue, so whatever alarm calls the message
     * causes are done before the caller asserts.
     */
    private void send(int what) {
        Message.obtain(NotificationHandler.getInstance(context), what, null).sendToTarget();
        AppHost.idleHandler();
    }

    /** From the framework's clock, which the handler reads, to the next hour:00. */
    private static long millisUntil(int hour) {
        // Worked case: with the clock at 13:30, hour 6 gives 06:00, which is before now, so a day
        // is added for a wait of 16.5 h; hour 12 likewise gives 22.5 h. Seconds are copied from
        // now rather than zeroed, and the caller allows two minutes either way.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(ShadowSystem.currentTimeMillis());
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        // A target equal to now is not before it, so the result is 0 rather than a full day.
        if (at.before(now)) at.add(Calendar.DATE, 1);
        return at.getTimeInMillis() - now.getTimeInMillis();
    }

    @Test
    public void startSetsTheTwoDailyAlarmsOnceAndStopCancelsThem() {
        // Sent twice to show that a second start adds no duplicates; the assertion expects 2
        // alarms, not 4.
        send(NotificationHandler.START_ALARM);
        send(NotificationHandler.START_ALARM);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Assumes the morning alarm is listed first and the noon one second.
        long[] expected = {millisUntil(6), millisUntil(12)};
        for (int i = 0; i < 2; i++) {
            ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(i);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
            // The trigger is on the elapsed-realtime clock while the expectation comes from wall
            // time, so only the remaining wait is compared.
            long wait = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
            assertTrue("alarm " + i + " in " + wait, Math.abs(wait - expected[i]) < 120000);
            // The saved Intent is what the alarm will broadcast: NotifyReceiver, with
            // NOTIFY_MORNING on the first alarm and NOTIFY_AFTERNOON on the second.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(NotifyReceiver.class.getName(), fired.getComponent().getClassName());
            assertTrue(fired.hasCategory(i == 0 ? "NOTIFY_MORNING" : "NOTIFY_AFTERNOON"));
        }

        send(NotificationHandler.STOP_ALARM);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void stopPendingAlarmsCancelsTheOldVersionsAlarms() {
        // Builds an alarm with request code 37 and category NOTIFY_DAILY_MORNING. The stop message
        // can cancel it only through an equal PendingIntent, meaning the same code and an Intent
        // with the same component and category.
        Intent old = new Intent(context, NotifyReceiver.class).addCategory("NOTIFY_DAILY_MORNING");
        PendingIntent daily = PendingIntent.getBroadcast(context, 37, old,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY, daily);
        assertEquals(1, alarms.getScheduledAlarms().size());

        send(NotificationHandler.STOP_PENDING_ALARMS);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bootStartsTheAlarmsWhileASettingIsOn() {
        // An action other than boot completed is ignored, even though no setting has been turned
        // off.
        new DeviceBootReceiver().onReceive(context, new Intent("some.other.ACTION"));
        AppHost.idleHandler();
        assertEquals(0, alarms.getScheduledAlarms().size());

        // With every setting off, a real boot broadcast goes through the main looper and the
        // handler, and it still sets nothing.
        setAll(false);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.idleHandler();
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Turning on only the last setting, index 9, is enough for boot to set both alarms.
        AppHost.setting(9, true);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.idleHandler();
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    /**
     * Uses commit, which writes synchronously, so the values are stored before any broadcast or
     * screen reads them.
     */
    private void setAll(boolean on) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int key : Constants.PREFERENCE_KEYS) editor.putBoolean(context.getString(key), on);
        editor.commit();
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsStartOrStopTheAlarmsOnLeaving() {
        // The screen lists ten checkboxes, one per key, and each starts checked.
        PreferenceView view = Robolectric.buildActivity(PreferenceView.class).setup().get();
        PreferenceScreen screen = view.getPreferenceScreen();
        assertEquals(10, screen.getPreferenceCount());
        for (int key : Constants.PREFERENCE_KEYS) {
            assertTrue(((CheckBoxPreference) screen.findPreference(context.getString(key))).isChecked());
        }
        ((CheckBoxPreference) screen.getPreference(0)).setChecked(false);
        // Leaving with one box cleared still leaves nine on, so both alarms are set.
        view.onBackPressed();
        AppHost.idleHandler();
        assertTrue(view.isFinishing());
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Clearing every box and leaving again cancels the two alarms set above.
        view = Robolectric.buildActivity(PreferenceView.class).setup().get();
        screen = view.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            ((CheckBoxPreference) screen.getPreference(i)).setChecked(false);
        }
        view.onBackPressed();
        AppHost.idleHandler();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
