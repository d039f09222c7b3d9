/*
 * Drives the app's scheduled alarms and its widget under Robolectric and reads back what they
 * posted. setUp resets the process and launches the app before each test. alarm then has
 * NotificationHandler schedule its alarms and fires those of one category. The tests check each
 * notification id's channel, title and text against DayInfo queries, string resources and events
 * added through AppHost, and settings toggled through AppHost.setting decide which notifications
 * appear. The widget test swaps in a shadow so that updates sent by provider land on the bound
 * widget ids.
 */
package com.jalderen.telugucalendar2017;

import static com.jalderen.telugucalendar2017.AppHost.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.notification.NotificationHandler;
import com.jalderen.telugucalendar2017.ui.SplashActivity;
import com.jalderen.telugucalendar2017.widget.WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/** Morning and afternoon notifications and the widget, on the test run's day, 13 January 2021. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the notification manager, taken after launch; the tests read posted notifications
     * from it by id.
     */
    private ShadowNotificationManager posted;

    @Before
    public void setUp() throws Exception {
        AppHost.resetProcess();
        AppHost.launch();
        posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires the daily alarm of the given category that the app scheduled. */
    private void alarm(String category) throws Exception {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Earlier posts were just cleared, so only this firing is seen. Sending START_ALARM has
        // the handler schedule the daily alarms, and idleHandler lets it run before the schedule
        // is read.
        Message.obtain(NotificationHandler.getInstance(context), NotificationHandler.START_ALARM).sendToTarget();
        AppHost.idleHandler();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Only alarms whose saved intent carries the wanted category are sent, so a morning
            // run never fires the afternoon broadcast; idling the main looper afterwards lets the
            // receiver post.
            if (shadowOf(alarm.operation).getSavedIntent().hasCategory(category)) alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The channel is asserted here, so every text check also pins the channel the notification
     * went to.
     */
    private String text(int id, String channel) {
        Notification notification = posted.getNotification(id);
        assertEquals(channel, notification.getChannelId());
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private String title(int id) {
        return posted.getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private String s(int id) {
        return context.getString(id);
    }

    @Test
    public void morningPostsTodaysPanchangamFestivalTidiAndEventsByTheirSettings() throws Exception {
        // Two events fall on the run's day and one on the next day, and only the first two should
        // appear. The expected text puts type 0 under the birthday heading and type 2 under notes.
        AppHost.addEvent(13, 1, 2021, 0, "A");
        AppHost.addEvent(13, 1, 2021, 2, "N");
        AppHost.addEvent(14, 1, 2021, 0, "X");
        alarm("NOTIFY_MORNING");
        String today = " from DayInfo where Year = 2021 and MonthNum = 1 and Date = 13";
        assertEquals(s(R.string.str_notif_msg) + "\n" + query("select Month || ' ' || Date || ', ' || Year || ' ' || Day" + today)
                        + "\n" + s(R.string.str_tidi) + "  " + query("select Tidi" + today)
                        + "\n" + s(R.string.str_nakshatra) + "  " + query("select Nakshatram" + today),
                text(38, "CHANNEL_ID_CALENDAR_DAILY"));
        assertEquals(s(R.string.str_notif_title), title(38));
        assertEquals(s(R.string.str_notif_info) + "  " + query("select Festival" + today),
                text(39, "CHANNEL_ID_CALENDAR_FESTIVAL"));
        // Id 40 carries special days, which the morning run leaves out; the afternoon test finds
        // it on its own channel.
        assertNull(posted.getNotification(40));
        assertEquals(s(R.string.str_notif_info) + "  " + query("select Tidi" + today),
                text(41, "CHANNEL_ID_CALENDAR_TIDI"));
        assertEquals(s(R.string.str_notif_info) + " " + s(R.string.str_notif_info_events), title(42));
        // Groups are split by a blank line and each entry is numbered within its group; X, dated
        // the next day, is absent.
        assertEquals(s(R.string.event_txt_bday) + "\n1) A\n\n" + s(R.string.event_txt_notes) + "\n1) N",
                text(42, "CHANNEL_ID_EVENTS"));

        // Turning off these four setting indices leaves the morning run with nothing to post, so
        // between them they gate every notification it posts.
        for (int index : new int[]{0, 1, 3, 6}) AppHost.setting(index, false);
        alarm("NOTIFY_MORNING");
        assertEquals(0, posted.getAllNotifications().size());
    }

    @Test
    public void afternoonPostsTomorrowsDaysAndTheEventsAheadByTheirSettings() throws Exception {
        // Events fall on each of the next four days. W, on the fourth day, is expected to be left
        // out, so the look-ahead ends before it.
        AppHost.addEvent(14, 1, 2021, 0, "X");
        AppHost.addEvent(15, 1, 2021, 1, "Y");
        AppHost.addEvent(16, 1, 2021, 2, "Z");
        AppHost.addEvent(17, 1, 2021, 2, "W");
        alarm("NOTIFY_AFTERNOON");
        String tomorrow = " from DayInfo where Year = 2021 and MonthNum = 1 and Date = 14";
        // The afternoon run posts no daily panchangam (38) and no tidi (41), only the next day's
        // festival and special-day lines.
        assertNull(posted.getNotification(38));
        assertEquals(s(R.string.str_notif_info_tomorrow) + "  " + query("select Festival" + tomorrow),
                text(39, "CHANNEL_ID_CALENDAR_FESTIVAL"));
        assertEquals(s(R.string.str_notif_info_tomorrow) + "  " + query("select SpecialDays" + tomorrow),
                text(40, "CHANNEL_ID_CALENDAR_SPECIAL"));
        assertNull(posted.getNotification(41));
        // Uses the default locale and the same pattern as the app: a full month name, a two-digit
        // day, then " - " and the event text. Each entry but the last ends in a newline.
        SimpleDateFormat day = new SimpleDateFormat("MMMM dd - ");
        String x = day.format(new GregorianCalendar(2021, 0, 14).getTime()) + "X\n";
        String y = day.format(new GregorianCalendar(2021, 0, 15).getTime()) + "Y\n";
        String z = day.format(new GregorianCalendar(2021, 0, 16).getTime()) + "Z";
        assertEquals(s(R.string.str_notif_info_future) + " " + s(R.string.str_notif_info_events), title(45));
        assertEquals(s(R.string.event_txt_bday) + "\n" + x + "\n" + s(R.string.event_txt_ann) + "\n" + y
                + "\n" + s(R.string.event_txt_notes) + "\n" + z, text(45, "CHANNEL_ID_EVENTS"));

        // With setting 7 off, only the birthday group is dropped; the anniversary and notes groups
        // keep their layout.
        AppHost.setting(7, false);
        alarm("NOTIFY_AFTERNOON");
        assertEquals(s(R.string.event_txt_ann) + "\n" + y + "\n" + s(R.string.event_txt_notes) + "\n" + z,
                text(45, "CHANNEL_ID_EVENTS"));
    }

    /** Hands an update by provider to that provider's widgets, as the widget service does. */
    @Implements(AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        /**
         * Shadows the by-provider overload and forwards it to the by-id overload with every id
         * bound to that provider, so getViewFor(id) sees the views WidgetProvider pushes.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = WidgetService.class)
    public void widgetShowsTodaysPanchangamAndATapOpensTheApp() {
        ShadowAppWidgetManager widgets = Shadow.extract(AppWidgetManager.getInstance(context));
        int id = 7;
        // Id 7 is arbitrary; it only has to be bound to WidgetProvider before the update broadcast
        // names it.
        widgets.bindAppWidgetId(id, new ComponentName(context, WidgetProvider.class));
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(context, WidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(id);
        String today = " from DayInfo where Year = 2021 and MonthNum = 1 and Date = 13";
        assertEquals(query("select Month || ', ' || Date" + today),
                ((TextView) widget.findViewById(R.id.widget_info_date)).getText().toString());
        // The two ? are bound to the short labels for dhurmuhurtham and varjyam from string
        // resources, giving one line per field joined by newlines (char(10)).
        assertEquals(query("select Day || char(10) || Masam || char(10) || Tidi || char(10) || Nakshatram || char(10) || ?"
                        + " || '  ' || Dhurmuhurtham || char(10) || ? || '  ' || Varjyam" + today,
                        s(R.string.str_dhurm_short), s(R.string.str_varjyam_short)),
                ((TextView) widget.findViewById(R.id.widget_info_panchangam)).getText().toString());

        // Clicking the root layout fires the widget's pending intent, which must start
        // SplashActivity.
        widget.findViewById(R.id.widget_ll).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
