/*
 * Holds the shared ids of the notification code: channel id strings, the request codes and intent
 * categories that NotificationHandler uses to tell its 6 am and 12 noon alarms apart, and a run of
 * notification ids.
 */
package com.jalderen.telugucalendar2017.notification;

public class Constants {

    public static final String NOTIF_CHANNEL_ID_DAILY     = "CHANNEL_ID_CALENDAR_DAILY";
    public static final String NOTIF_CHANNEL_ID_FESTIVAL  = "CHANNEL_ID_CALENDAR_FESTIVAL";
    public static final String NOTIF_CHANNEL_ID_SPECIAL   = "CHANNEL_ID_CALENDAR_SPECIAL";
    public static final String NOTIF_CHANNEL_ID_TIDI      = "CHANNEL_ID_CALENDAR_TIDI";
    public static final String NOTIF_CHANNEL_ID_EVENTS    = "CHANNEL_ID_EVENTS";

    public static final int UID_INTENT_ALARM_MORNING_6    = 30;//on specified time
    public static final int UID_INTENT_ALARM_AFTERNOON_12 = 31;


    public static final String NOTIFY_MORNING    = "NOTIFY_MORNING";
    public static final String NOTIFY_AFTERNOON  = "NOTIFY_AFTERNOON";

    public static final int UID_NOTIFICATION              = 38;
    /**
     * Offsets from the base of 38 give 39, 40, 41 and 42, and the last one below is 42 plus 3,
     * which is 45.
     */
    public static final int UID_NOTIFICATION_FESTIVAL     = UID_NOTIFICATION + 1;
    public static final int UID_NOTIFICATION_SPECIAL_DAY  = UID_NOTIFICATION + 2;
    public static final int UID_NOTIFICATION_TIDI         = UID_NOTIFICATION + 3;
    public static final int UID_NOTIFICATION_EVENTS       = UID_NOTIFICATION + 4;
    public static final int UID_NOTIFICATION_EVENTS_BEFORE = UID_NOTIFICATION_EVENTS+3;
}
