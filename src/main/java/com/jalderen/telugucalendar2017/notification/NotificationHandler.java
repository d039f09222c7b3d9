/*
 * Schedules and cancels the app's two daily notification alarms from a single background Handler.
 * Callers post START_ALARM, STOP_ALARM or STOP_PENDING_ALARMS messages to the instance from
 * getInstance, and handleMessage runs the matching work on the handler's own thread. Each alarm is
 * a broadcast PendingIntent to NotifyReceiver, told apart by its category and request code, and
 * the morning one also serves as the flag for whether the alarms are set. STOP_PENDING_ALARMS
 * clears a separate set of older alarms that use their own categories and request codes.
 */
package com.jalderen.telugucalendar2017.notification;

import static com.jalderen.telugucalendar2017.notification.Constants.NOTIFY_AFTERNOON;
import static com.jalderen.telugucalendar2017.notification.Constants.NOTIFY_MORNING;
import static com.jalderen.telugucalendar2017.notification.Constants.UID_INTENT_ALARM_AFTERNOON_12;
import static com.jalderen.telugucalendar2017.notification.Constants.UID_INTENT_ALARM_MORNING_6;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;

import com.jalderen.telugucalendar2017.utils.AppLog;

public class NotificationHandler extends Handler {

    private static String TAG = "NotificationHandler";

    //to trigger daily alarms
    public static final byte START_ALARM = 7, STOP_ALARM = 8,
        STOP_PENDING_ALARMS = 10;

    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static NotificationHandler handler = null;

    /**
     * On the first call this starts a background-priority HandlerThread and binds the handler to
     * its Looper, so all alarm work runs off the caller's thread.
     */
    public static NotificationHandler getInstance(Context context) {

        if (handler == null) {

            HandlerThread thread = new HandlerThread("ServiceStartArguments",
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The thread must be started before getLooper, which waits until the looper exists.
            thread.start();

            // Get the HandlerThread's Looper and use it for our Handler
            Looper mLooper = thread.getLooper();

            handler = new NotificationHandler(context, mLooper);
        }

        return handler;
    }

    /**
     * The context from the first getInstance call, used to build every intent and PendingIntent.
     */
    private Context context;
    private AlarmManager am;

    private NotificationHandler(Context context, Looper mLooper) {

        super(mLooper);

        this.context = context;
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void handleMessage(Message msg) {

        if(msg == null)
            return;

        AppLog.i(TAG, "Inside handleMessage(), msg.what:" + msg.what);

        // Any other what value falls through and does nothing.
        switch (msg.what){

            case START_ALARM:
                AppLog.i(TAG, "Start AlarmService............");
                startAlarmServices();
                break;

            case STOP_ALARM:
                AppLog.i(TAG, "Stop AlarmService............");
                stopAlarmServices();
                break;

            case STOP_PENDING_ALARMS:
                AppLog.i(TAG, "Stop all pending alarms if any running from previous version............");
                stopPendingAlarms();
                break;
        }
    }


    private void startAlarmServices(){

        // The morning PendingIntent acts as the marker: if it exists, both alarms are taken as set
        // and nothing is scheduled again.
        if(isAlarmServiceRunning()) {
            AppLog.d(TAG, "Alarm service is already active...");
            return;
        }

        AppLog.d(TAG, "Starting alarm service...");

        //inexactRepeating Alarms to start at 6 am and 12 noon
        //by multiple of INTERVAL_DAY
        //Inexact repeating alarms are more battery efficient
        setAlarm(6, 0, getMorningAlarmPendingIntent());

        // The noon alarm is set the same way, with request code 31 and its own category.
        setAlarm(12, 0, getAfternoonAlarmPendingIntent());
    }

    private void stopAlarmServices(){

        if(!isAlarmServiceRunning()) {
            AppLog.d(TAG, "Alarm service is not running...");
            return;
        }

        AppLog.d(TAG, "Stopping alarm service...");

        // Both the alarm and the PendingIntent are cancelled; cancelling the PendingIntent makes
        // isAlarmServiceRunning return false afterwards, so a later START_ALARM sets the alarms
        // again.
        PendingIntent pendingIntent = getMorningAlarmPendingIntent();
        am.cancel(pendingIntent);
        pendingIntent.cancel();

        pendingIntent = getAfternoonAlarmPendingIntent();
        am.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Copies the current date and time and overwrites only hour and minute, so seconds keep their
     * current value. spanInMillis gives the wait until that time of day, and the wait is added to
     * elapsed realtime because the alarm runs on the boot-relative clock.
     */
    private void setAlarm(int HH, int mm, PendingIntent pendingIntent){

        Time time = new Time();
        time.setToNow();

        Time time6Am = new Time(time);
        time6Am.hour = HH;
        time6Am.minute = mm;

        long span = spanInMillis(time, time6Am);

        // Inexact repeating lets the system shift delivery, so a run can come later than HH:mm,
        // and it then repeats about once a day.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                span + SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private long spanInMillis(Time now, Time alarm){

        // toMillis(true) ignores the daylight-saving flag of each Time.
        long millis = alarm.toMillis(true) - now.toMillis(true);
        // Example: at 14:30 with an alarm at 12:00 the difference is minus 2.5 h, so the result is
        // 24 h minus 2.5 h, or 21.5 h, which is noon the next day. A time later today is returned
        // as it is, and an exact match gives 0, so the alarm fires at once.
        if(millis>=0)
            return millis;
        else
            return AlarmManager.INTERVAL_DAY - Math.abs(millis);
    }

    /**
     * FLAG_NO_CREATE returns an existing matching PendingIntent or null and never makes one. The
     * match needs the same component, category and request code as in
     * getMorningAlarmPendingIntent.
     */
    private boolean isAlarmServiceRunning(){

        Intent i = new Intent(context, NotifyReceiver.class);
        i.addCategory(NOTIFY_MORNING);
        return  PendingIntent.getBroadcast(context, UID_INTENT_ALARM_MORNING_6, i,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    /**
     *
     * @return pending intent for 6 am
     */
    private PendingIntent getMorningAlarmPendingIntent(){

        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.addCategory(NOTIFY_MORNING);
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent when one matches, so repeated
        // calls give the one AlarmManager already holds, which lets stopAlarmServices cancel it.
        return PendingIntent.getBroadcast(context, UID_INTENT_ALARM_MORNING_6, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     *
     * @return pending intent for 12 noon
     */
    private PendingIntent getAfternoonAlarmPendingIntent(){

        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.addCategory(NOTIFY_AFTERNOON);
        return PendingIntent.getBroadcast(context, UID_INTENT_ALARM_AFTERNOON_12, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /*
    To stop events notification those alarms already running
    */
    static final String NOTIFY_DAILY_MORNING = "NOTIFY_DAILY_MORNING";
    static final String NOTIFY_FESTIVAL_MORNING = "NOTIFY_FESTIVAL_MORNING";
    static final String NOTIFY_FESTIVAL_BEFORE = "NOTIFY_FESTIVAL_BEFORE";
    static final String NOTIFY_SPECIAL_DAY_MORNING = "NOTIFY_SPECIAL_DAY_MORNING";
    static final String NOTIFY_SPECIAL_DAY_BEFORE = "NOTIFY_SPECIAL_DAY_BEFORE";
    /**
     * Request codes 33 to 37 each pair with one category above and identify the older alarms only
     * for cancelling; they don't overlap the 30 and 31 of the current alarms.
     */
    static final int UID_INTENT_DAILY_ALARM           = 37;
    static final int UID_INTENT_FESTIV_ALARM          = 36;
    static final int UID_INTENT_FESTIV_ALARM_BEFORE   = 35;
    static final int UID_INTENT_SPECIAL_ALARM         = 34;
    static final int UID_INTENT_SPECIAL_ALARM_BEFORE  = 33;

    /**
     * Each group is found through its morning PendingIntent, and when it is found that group's
     * before alarm is cancelled with it. Only AlarmManager.cancel is called here, and the
     * PendingIntents are kept, so the checks below can still find them on a later run.
     */
    private void stopPendingAlarms(){
        if(isDailyAlarmRunning()){
            AppLog.d(TAG, "Daily alarm running... stop Daily alarm");
            am.cancel(getDailyAlarmIntent());
        }
        if(isFestivAlarmRunning()){
            AppLog.d(TAG, "Festiv alarm running... stop Festiv alarms");
            am.cancel(getFestivPendingIntent());
            am.cancel(getFestivPendingIntentBefore());
        }
        if(isSpecialAlarmRunning()){
            AppLog.d(TAG, "Special alarm running... stop Special alarms");
            am.cancel(getSpecDayPendingIntent());
            am.cancel(getSpecDayPendingIntentBefore());
        }
    }

    /**
     * This is the same FLAG_NO_CREATE probe as isAlarmServiceRunning, here for category
     * NOTIFY_DAILY_MORNING with request code 37.
     */
    private boolean isDailyAlarmRunning(){
        Intent i = new Intent(context, NotifyReceiver.class);
        i.addCategory(NOTIFY_DAILY_MORNING);
        return  PendingIntent.getBroadcast(context, UID_INTENT_DAILY_ALARM, i,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    private boolean isFestivAlarmRunning(){
        Intent i = new Intent(context, NotifyReceiver.class);
        i.addCategory(NOTIFY_FESTIVAL_MORNING);
        return  PendingIntent.getBroadcast(context, UID_INTENT_FESTIV_ALARM, i,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    private boolean isSpecialAlarmRunning(){
        Intent i = new Intent(context, NotifyReceiver.class);
        i.addCategory(NOTIFY_SPECIAL_DAY_MORNING);
        return  PendingIntent.getBroadcast(context, UID_INTENT_SPECIAL_ALARM, i,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }


    /**
     * The builders below mirror the probes above. Category and request code must match the alarm
     * as it was set, or AlarmManager.cancel finds nothing to cancel. FLAG_UPDATE_CURRENT creates
     * the PendingIntent if it is missing.
     */
    private PendingIntent getDailyAlarmIntent(){
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.addCategory(NOTIFY_DAILY_MORNING);
        return PendingIntent.getBroadcast(context, UID_INTENT_DAILY_ALARM, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent getFestivPendingIntent(){
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.addCategory(NOTIFY_FESTIVAL_MORNING);
        return PendingIntent.getBroadcast(context, UID_INTENT_FESTIV_ALARM, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The before alarm is checked only through its morning partner in stopPendingAlarms, and is
     * then cancelled with request code 35.
     */
    private PendingIntent getFestivPendingIntentBefore(){
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.addCategory(NOTIFY_FESTIVAL_BEFORE);
        return PendingIntent.getBroadcast(context, UID_INTENT_FESTIV_ALARM_BEFORE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent getSpecDayPendingIntent(){
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.addCategory(NOTIFY_SPECIAL_DAY_MORNING);
        return PendingIntent.getBroadcast(context, UID_INTENT_SPECIAL_ALARM, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Like the festival one, this before alarm is cancelled with its morning partner, here with
     * request code 33.
     */
    private PendingIntent getSpecDayPendingIntentBefore(){
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.addCategory(NOTIFY_SPECIAL_DAY_BEFORE);
        return PendingIntent.getBroadcast(context, UID_INTENT_SPECIAL_ALARM_BEFORE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
