/*
 * Builds and posts the app's calendar notifications when a scheduled broadcast arrives. onReceive
 * stores the Context in a field that every helper reads, then runs either the morning pass
 * (today's panchang, festival, special day, tidi and personal events) or the afternoon pass
 * (tomorrow's festival, special day and tidi, plus personal events one to three days ahead),
 * chosen by the intent's category. Each section is gated by a boolean preference looked up through
 * PREFERENCE_KEYS. Text comes from CalendarDBHelper day rows and EventsDBHelper event rows, and is
 * posted through notify or notifyEvent, which share one tap target and the same channel setup.
 */
package com.jalderen.telugucalendar2017.notification;

import static com.jalderen.telugucalendar2017.notification.Constants.NOTIFY_AFTERNOON;
import static com.jalderen.telugucalendar2017.notification.Constants.NOTIFY_MORNING;
import static com.jalderen.telugucalendar2017.notification.Constants.NOTIF_CHANNEL_ID_DAILY;
import static com.jalderen.telugucalendar2017.notification.Constants.NOTIF_CHANNEL_ID_EVENTS;
import static com.jalderen.telugucalendar2017.notification.Constants.NOTIF_CHANNEL_ID_FESTIVAL;
import static com.jalderen.telugucalendar2017.notification.Constants.NOTIF_CHANNEL_ID_SPECIAL;
import static com.jalderen.telugucalendar2017.notification.Constants.NOTIF_CHANNEL_ID_TIDI;
import static com.jalderen.telugucalendar2017.notification.Constants.UID_NOTIFICATION;
import static com.jalderen.telugucalendar2017.notification.Constants.UID_NOTIFICATION_EVENTS;
import static com.jalderen.telugucalendar2017.notification.Constants.UID_NOTIFICATION_EVENTS_BEFORE;
import static com.jalderen.telugucalendar2017.notification.Constants.UID_NOTIFICATION_FESTIVAL;
import static com.jalderen.telugucalendar2017.notification.Constants.UID_NOTIFICATION_SPECIAL_DAY;
import static com.jalderen.telugucalendar2017.notification.Constants.UID_NOTIFICATION_TIDI;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.DayInfo;
import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.database.CalendarDBHelper;
import com.jalderen.telugucalendar2017.database.EventsDBHelper;
import com.jalderen.telugucalendar2017.ui.SplashActivity;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.Constants;
import com.jalderen.telugucalendar2017.utils.PersistentManager;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NotifyReceiver extends BroadcastReceiver {

	private final String TAG = "NotifyReceiver";
	/**
	 * Assigned by onReceive before any helper runs; every resource, preference and database call
	 * below reads it, so a helper such as the public getPanchangMsg called before onReceive would
	 * dereference a null field.
	 */
	private Context context;
	/**
	 * The system creates receivers by reflection, which needs this public no-argument constructor.
	 */
	public NotifyReceiver() {
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.d(TAG, "on receive of broad cast...");
		// Categories, not the action, select the pass; an intent with no category set is ignored
		// before the context field is assigned.
		Set<String> intentCategories = intent.getCategories();
		AppLog.i(TAG, "intentCategories:" + intentCategories);
		if(intentCategories==null){
			return;
		}
		this.context = context;
		
		/**
		 * Set Regional Language for Texts
		 */
		Utils.setRegionalLang(context);
		
		// Any exception from a pass is caught and printed here, so a failure in one section stops
		// the remaining sections of that pass without crashing the receiver.
		try {
			// If both categories are present only the morning pass runs, because it is checked
			// first.
			if(intentCategories.contains(NOTIFY_MORNING)) { // MORNING
				sendMorningNotification();
			} else if(intentCategories.contains(NOTIFY_AFTERNOON)) { // AFTERNOON
				sendAfternoonNotification();
			}			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * sendMorningNotification
	 */
	private void sendMorningNotification() {
		// Each section reads its own key, and getBoolean's default of true means that with no
		// saved settings every section is enabled.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Daily Info
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[0]), true)) {
        	AppLog.i(TAG, "Show Daily Notification Msg...");
			String notifyMsg = getPanchangMsg();
			notify(notifyMsg, NOTIF_CHANNEL_ID_DAILY, UID_NOTIFICATION);				
		}
		
		// Festivals
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[1]), true)) {
        	AppLog.i(TAG, "Show Today's Festival Notification Msg...");
			// getFestivalMsg returns null only when the day row has no festival, and that is the
			// only case that skips the post.
			String notifyMsg = getFestivalMsg(true);
			if(notifyMsg == null) {
				AppLog.d(TAG, "No Festival Today");
			} else {
				notify(notifyMsg, NOTIF_CHANNEL_ID_FESTIVAL, UID_NOTIFICATION_FESTIVAL);				
			}
		}
					
		// Special Days
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[2]), true)) {
        	AppLog.i(TAG, "Show Today's Special Day Notification Msg...");
			String notifyMsg = getSpecialDayMsg(true);
			if(notifyMsg == null) {
				AppLog.d(TAG, "No Special day Today");
			} else {
				notify(notifyMsg, NOTIF_CHANNEL_ID_SPECIAL, UID_NOTIFICATION_SPECIAL_DAY);				
			}
		}
				
		// Tidis
		List<String> notifyTidis = new ArrayList<String>();
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[3]), true)) {
			notifyTidis.add(context.getResources().getString(R.string.str_tidi_amavasya));
		} 
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[4]), true)) {
			notifyTidis.add(context.getResources().getString(R.string.str_tidi_ekadasi));
		}
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[5]), true)) {
			notifyTidis.add(context.getResources().getString(R.string.str_tidi_pornami));
		}
		if(notifyTidis.size() > 0) {
        	AppLog.i(TAG, "Show Today's Tidi Notification Msg ...");
			String notifyMsg = getTidiMsg(true, notifyTidis);
			if(notifyMsg == null) {
				AppLog.d(TAG, "Today is not Ekadasi / Pournami / Amavasya");
			} else {
				notify(notifyMsg, NOTIF_CHANNEL_ID_TIDI, UID_NOTIFICATION_TIDI);				
			}
		}
  
		// Send Personal Events Notification
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[6]), true)) {
			// Sections are joined with a newline only between non-empty ones. Example: birthdays
			// give "1) A" plus newline, anniversaries give "" and notes give "1) N" plus newline;
			// the text becomes the birthday header, "1) A", a blank line, the notes header, "1)
			// N", and trim drops the final newline.
			StringBuffer eventsText = new StringBuffer();
			String tempText;
			tempText = getTodaysEventsOf(0); // Birthdays
			// getTodaysEventsOf returns an empty string, never null, when nothing matches, so
			// length 0 is the skip test for each type.
			if(tempText.length() == 0) {
				AppLog.d(TAG, "No Birthday Events Today");
			} else {
				eventsText.append(context.getResources().getString(R.string.event_txt_bday));
				eventsText.append("\n");
				eventsText.append(tempText);
			}
			tempText = getTodaysEventsOf(1); // Anniversaries
			if(tempText.length() == 0) {
				AppLog.d(TAG, "No Anniversary Events Today");
			} else {
				eventsText.append((eventsText.length() > 0)?"\n":"");
				eventsText.append(context.getResources().getString(R.string.event_txt_ann));
				eventsText.append("\n");
				eventsText.append(tempText);
			}
			tempText = getTodaysEventsOf(2); // Notes
			if(tempText.length() == 0) {
				AppLog.d(TAG, "No Notes Events Today");
			} else {
				eventsText.append((eventsText.length() > 0)?"\n":"");
				eventsText.append(context.getResources().getString(R.string.event_txt_notes));
				eventsText.append("\n");
				eventsText.append(tempText);
			}
			
			if(eventsText.length() > 0) {
				String title = context.getResources().getString(R.string.str_notif_info);
				title += " " + context.getResources().getString(R.string.str_notif_info_events);
				// Events use one id in the morning and another in the afternoon, so today's and
				// upcoming event notifications can show together.
				notifyEvent(title, eventsText.toString().trim(), NOTIF_CHANNEL_ID_EVENTS, UID_NOTIFICATION_EVENTS);				
			}
		}
		
	}
	
	
	
	/**
	 * sendAfternoonNotification
	 */
	private void sendAfternoonNotification() {
		// Reuses keys 1 to 5 from the morning pass but reads tomorrow's day row; the panchang
		// summary (key 0) and today's events (key 6) are not part of this pass.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Festivals
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[1]), true)) {
        	AppLog.i(TAG, "Show Tomorrow's Festival Notification Msg...");
			String notifyMsg = getFestivalMsg(false);
			if(notifyMsg == null) {
				AppLog.d(TAG, "No Festival Tomorrow");
			} else {
				notify(notifyMsg, NOTIF_CHANNEL_ID_FESTIVAL, UID_NOTIFICATION_FESTIVAL);				
			}
		}

		// Special Days
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[2]), true)) {
        	AppLog.i(TAG, "Show Tomorrow's Special Day Notification Msg...");
			String notifyMsg = getSpecialDayMsg(false);
			if(notifyMsg == null) {
				AppLog.d(TAG, "No Special day Tomorrow");
			} else {
				notify(notifyMsg, NOTIF_CHANNEL_ID_SPECIAL, UID_NOTIFICATION_SPECIAL_DAY);				
			}
		}

		// Tidis
		List<String> notifyTidis = new ArrayList<String>();
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[3]), true)) {
			notifyTidis.add(context.getResources().getString(R.string.str_tidi_amavasya));
		} 
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[4]), true)) {
			notifyTidis.add(context.getResources().getString(R.string.str_tidi_ekadasi));
		}
		if(prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[5]), true)) {
			notifyTidis.add(context.getResources().getString(R.string.str_tidi_pornami));
		}
		if(notifyTidis.size() > 0) {
        	AppLog.i(TAG, "Show Tomorrow's Tidi Notification Msg ...");
			String notifyMsg = getTidiMsg(false, notifyTidis);
			if(notifyMsg == null) {
				AppLog.d(TAG, "Tomorrow is not Ekadasi / Pournami / Amavasya");
			} else {
				notify(notifyMsg, NOTIF_CHANNEL_ID_TIDI, UID_NOTIFICATION_TIDI);				
			}
		}
		
		// Send Personal Events Notification
		sendBeforeEventsNotifications();
	}
	
	
	/**
	 * Events dates on Tomorrow/Future Dates
	 */
	private void sendBeforeEventsNotifications() {
		// One buffer per event type collects lines across every enabled offset, so each section
		// lists its dates in offset order: one day ahead, then two, then three.
		StringBuffer bDayBuffer = new StringBuffer();
		StringBuffer annBuffer = new StringBuffer();
		StringBuffer notesBuffer = new StringBuffer();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Key 7 enables the one-day offset, key 8 the two-day offset and key 9 the three-day
		// offset; each enabled offset queries all three event types.
		boolean notifyBdays = prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[7]), true);
		boolean notifyAnns = prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[8]), true);
		boolean notifyPersonal = prefs.getBoolean(context.getResources().getString(Constants.PREFERENCE_KEYS[9]), true);
		
		// Events 1, 2 and 3 days ahead, each enabled by its own preference
		if(notifyBdays) {
			bDayBuffer.append(getEventsFor(+1, 0));
			annBuffer.append(getEventsFor(+1, 1));
			notesBuffer.append(getEventsFor(+1, 2));
		}

		if(notifyAnns) {
			bDayBuffer.append(getEventsFor(+2, 0));
			annBuffer.append(getEventsFor(+2, 1));
			notesBuffer.append(getEventsFor(+2, 2));
		}
		
		if(notifyPersonal) {
			bDayBuffer.append(getEventsFor(+3, 0));
			annBuffer.append(getEventsFor(+3, 1));
			notesBuffer.append(getEventsFor(+3, 2));
		}
		
		// Assembled like the morning events text, except each line carries a date prefix instead
		// of a number, such as "January 07 - A" for a birthday on that date.
		StringBuffer eventsText = new StringBuffer();
		
		if(bDayBuffer.length() > 0) {
			eventsText.append(context.getResources().getString(R.string.event_txt_bday));
			eventsText.append("\n");
			eventsText.append(bDayBuffer.toString());
		}
		if(annBuffer.length() > 0) {
			eventsText.append((eventsText.length() > 0)?"\n":"");
			eventsText.append(context.getResources().getString(R.string.event_txt_ann));
			eventsText.append("\n");
			eventsText.append(annBuffer.toString());
		}
		if(notesBuffer.length() > 0) {
			eventsText.append((eventsText.length() > 0)?"\n":"");
			eventsText.append(context.getResources().getString(R.string.event_txt_notes));
			eventsText.append("\n");
			eventsText.append(notesBuffer.toString());
		}
		// Don't notify if no events
		String title = context.getResources().getString(R.string.str_notif_info_future);
		title += " " + context.getResources().getString(R.string.str_notif_info_events);
		// Nothing is posted when every enabled offset and type came back empty, which includes the
		// case where keys 7 to 9 are all off.
		if(eventsText.length() == 0) {
			AppLog.d(TAG, "No Events Today");
		} else {
			notifyEvent(title, eventsText.toString().trim(), NOTIF_CHANNEL_ID_EVENTS, UID_NOTIFICATION_EVENTS_BEFORE);				
		}		
	}
	
	
	
	
	/**
	 * notify
	 * 
	 * @param message
	 */
	private void notify(final String message, final String channelId, final int notificationId) {
		// Posts with the fixed str_notif_title heading; posting an id that is still showing
		// replaces that notification, so the afternoon festival message replaces an unread morning
		// one under UID_NOTIFICATION_FESTIVAL.
		AppLog.i(TAG, "Notify message: " + message);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// intent triggered, you can add other intent for other actions
		Intent intent = new Intent(context, SplashActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing SplashActivity to the front, clearing what
		// is above it, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this class share
		// one PendingIntent, updated in place on each post.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder builder = new Notification.Builder(context)
        .setContentTitle(context.getResources().getString(R.string.str_notif_title))
        .setContentText(message)
        .setStyle(new Notification.BigTextStyle()
            .bigText(message)
        )
        .setSmallIcon(R.drawable.notif_icon)
        .setAutoCancel(true)
        .setContentIntent(pIntent);
	
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
			PersistentManager manager = new PersistentManager(context);
			// getThemeColor supplies a color resource id, which getColor resolves to the ARGB
			// value the builder expects.
			int color = manager.getThemeColor();
	        builder.setColor(context.getResources().getColor(color));        	
		}


        // On Android O and later the notification is tied to a channel; this runs on every post,
        // and creating an id that already exists keeps the user's settings for that channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        	AppLog.d(TAG, "Adding NotificaionChannel in Android Oreo Devices");
        	NotificationChannel mChannel = new NotificationChannel(channelId,
        			context.getResources().getString(R.string.app_name), 
        			NotificationManager.IMPORTANCE_HIGH);
        	mNotificationManager.createNotificationChannel(mChannel);
        	builder.setChannelId(channelId);
        }
        
        Notification n = builder.build();
        // Flags and defaults are OR-ed in after build so they add to, rather than overwrite, what
        // the builder set; DEFAULT_SOUND plays the system notification sound.
        n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_SOUND;

        mNotificationManager.notify(notificationId, n);	
	}
	
	
	
	/**
	 * Same steps as notify, except the caller supplies the title and the default vibration pattern
	 * is added; both post through the shared PendingIntent.
	 */
	private void notifyEvent(final String title, final String message, final String channelId, final int notificationId) {
		AppLog.i(TAG, "Notify message: " + message);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// intent triggered, you can add other intent for other actions
		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder builder = new Notification.Builder(context)
        .setContentTitle(title)
        .setContentText(message)
        .setStyle(new Notification.BigTextStyle()
            .bigText(message)
        )
        .setSmallIcon(R.drawable.notif_icon)
        .setAutoCancel(true)
        .setContentIntent(pIntent);
	
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
			PersistentManager manager = new PersistentManager(context);
			int color = manager.getThemeColor();
	        builder.setColor(context.getResources().getColor(color));        	
		}

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        	AppLog.d(TAG, "Adding NotificationChannel in Android Oreo Devices");
        	NotificationChannel mChannel = new NotificationChannel(channelId,
        			context.getResources().getString(R.string.app_name), 
        			NotificationManager.IMPORTANCE_HIGH);
        	mNotificationManager.createNotificationChannel(mChannel);
        	builder.setChannelId(channelId);
        }
        
        Notification n = builder.build();
        n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;

        mNotificationManager.notify(notificationId, n);	
	}
	
	
	/**
	 * getPanchangMsg
	 * 
	 * @return
	 */
	public String getPanchangMsg() {
		// Builds a four-line summary from today's row: the str_notif_msg heading, then month,
		// date, year and weekday, then the tidi and the nakshatra, each after its label and two
		// spaces.
		DayInfo dayInfo = getTodaysData();
		Resources res = context.getResources();
		StringBuffer buffer = new StringBuffer();
		buffer.append(res.getString(R.string.str_notif_msg));
		buffer.append("\n");
		buffer.append(dayInfo.getMonth() + " ");
		buffer.append(dayInfo.getDate() + ", ");
		buffer.append(dayInfo.getYear() + " ");
		buffer.append(dayInfo.getDay());
		buffer.append("\n");
		buffer.append(res.getString(R.string.str_tidi) + "  ");
		buffer.append(dayInfo.getTidi());
		buffer.append("\n");
		buffer.append(res.getString(R.string.str_nakshatra) + "  ");
		buffer.append(dayInfo.getNaksha());

		return buffer.toString();
	}
	
	
	/**
	 * getFestivalMsg
	 * 
	 * @param isToday
	 * @return
	 */
	private String getFestivalMsg(boolean isToday) {
		DayInfo dayInfo;
		// Today and tomorrow differ only in the prefix resource, str_notif_info versus
		// str_notif_info_tomorrow, followed by two spaces and the festival text.
		if(isToday) {
			dayInfo = getTodaysData();
			if(dayInfo.getFestival()!=null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(context.getResources().getString(R.string.str_notif_info));
				buffer.append("  ");
				buffer.append(dayInfo.getFestival());
				return buffer.toString();
			}
		} else{
			dayInfo = getTomorrowData();
			if(dayInfo.getFestival()!=null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(context.getResources().getString(R.string.str_notif_info_tomorrow));
				buffer.append("  ");
				buffer.append(dayInfo.getFestival());
				return buffer.toString();
			}
		}
		return null;
	}

	
	/**
	 * getSpecialDayMsg
	 * 
	 * @param isToday
	 * @return
	 */
	private String getSpecialDayMsg(boolean isToday) {
		DayInfo dayInfo;
		// Same shape as getFestivalMsg but reads the special-day field; null again tells the
		// caller there is nothing to post.
		if(isToday) {
			dayInfo = getTodaysData();
			if(dayInfo.getSpecialDay()!=null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(context.getResources().getString(R.string.str_notif_info));
				buffer.append("  ");
				buffer.append(dayInfo.getSpecialDay());
				return buffer.toString();
			}
		} else{
			dayInfo = getTomorrowData();
			if(dayInfo.getSpecialDay()!=null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(context.getResources().getString(R.string.str_notif_info_tomorrow));
				buffer.append("  ");
				buffer.append(dayInfo.getSpecialDay());
				return buffer.toString();
			}
		}		
		return null;
	}
	
	
	/**
	 * getTodaysEventsOf
	 * 
	 * @param eventType
	 * @return
	 */
	private String getTodaysEventsOf(int eventType) {
		
		// 0 - Birthday
		// 1 - Anniversary
		// 2 - Notes
		
		Calendar calendar = Calendar.getInstance();
		// The log shows Calendar's zero-based month while the query adds one, so a log of "Month:
		// 2" matches a lookup for March.
		AppLog.i(TAG, "Today Date: " + calendar.get(Calendar.DATE)  + ", Month: " 
                + (calendar.get(Calendar.MONTH)));
		EventsDBHelper eventsDBHelper = new EventsDBHelper(context);
		// No year is passed, so the lookup is keyed on day and month alone; the day's full list is
		// fetched once per call and filtered by type below.
		ArrayList<EventInfo> eventsList = eventsDBHelper.getEvents(calendar.get(Calendar.DATE), (calendar.get(Calendar.MONTH) + 1));
		
		StringBuffer eventsText = new StringBuffer();
		if(eventsList !=null && eventsList.size() > 0) {
			EventInfo event;
			// The counter advances only on matching events, so the first match is numbered 1) even
			// when other types precede it in the list.
			int eventNumber = 0;
			for (Iterator<EventInfo> iterator = eventsList.iterator(); iterator.hasNext();) {
				event = iterator.next();
				// Null entries are skipped rather than failing the whole section.
				if(event != null && event.getEventType() == eventType) {
					eventNumber++;
					eventsText.append(eventNumber + ") " + event.getEventName());
					eventsText.append("\n");
				}
			}
		}
		
		return eventsText.toString();		
	}
	
	
	
	private String getEventsFor(int daysFromToday, int eventType) {
		
		// 0 - Birthday
		// 1 - Anniversary
		// 2 - Notes
		
		Calendar calendar = Calendar.getInstance();
		// add rolls over month and year, so an offset of 1 from December 31 queries day 1, month
		// 1.
		calendar.add(Calendar.DATE, daysFromToday);
		AppLog.i(TAG, "Today Date: " + calendar.get(Calendar.DATE)  + ", Month: " 
                + (calendar.get(Calendar.MONTH)));
		EventsDBHelper eventsDBHelper = new EventsDBHelper(context);
		ArrayList<EventInfo> eventsList = eventsDBHelper.getEvents(calendar.get(Calendar.DATE), (calendar.get(Calendar.MONTH) + 1));
		
		StringBuffer eventsText = new StringBuffer();
		if(eventsList !=null && eventsList.size() > 0) {
			EventInfo event;
			for (Iterator<EventInfo> iterator = eventsList.iterator(); iterator.hasNext();) {
				event = iterator.next();
				if(event != null && event.getEventType() == eventType) {
					// The month name uses the device's default locale, and the formatted date is
					// the shifted calendar date, so every line from one call carries the same
					// prefix.
					SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd - ");
					eventsText.append(formatter.format(calendar.getTime()));
					eventsText.append(event.getEventName());
					eventsText.append("\n");
				}
			}
		}
		
		return eventsText.toString();		
	}

	
	
	/**
	 * getTidiMsg
	 * 
	 * @param isToday
	 * @param tidiList
	 * @return
	 */
	private String getTidiMsg(boolean isToday, List<String> tidiList) {
		// Matching is a case-sensitive substring test of each wanted name against the day's tidi
		// text; the first hit in list order ends the search, and null means no wanted tidi
		// matched.
		String currentTidi;
		if(isToday) {
			currentTidi = getTodaysData().getTidi();
			for (Iterator<String> iterator = tidiList.iterator(); iterator.hasNext();) {
				String tidi = iterator.next();
				AppLog.d(TAG, "Check if today is " + tidi);
				if(currentTidi.contains(tidi)) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(context.getResources().getString(R.string.str_notif_info));
					buffer.append("  ");
					buffer.append(currentTidi);
					return buffer.toString();					
				}
			}
		} else{
			currentTidi = getTomorrowData().getTidi();
			for (Iterator<String> iterator = tidiList.iterator(); iterator.hasNext();) {
				String tidi = iterator.next();
				AppLog.d(TAG, "Check if tomorrow is " + tidi);
				if(currentTidi.contains(tidi)) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(context.getResources().getString(R.string.str_notif_info_tomorrow));
					buffer.append("  ");
					// Unlike the today branch, which appends the day's full tidi text, only the
					// matched tidi name is appended here.
					buffer.append(tidi);
					return buffer.toString();					
				}
			}
		}		
		return null;
	}
	
	

	
	/**
	 * getTodaysData
	 * 
	 * @return
	 */
	private DayInfo getTodaysData() {
		
		// A new helper is created for every lookup, so the morning pass queries today's row
		// separately for the panchang, festival, special day and tidi sections, up to four times.
		CalendarDBHelper calendarDBHelper = new CalendarDBHelper(context);
		Calendar calendar = Calendar.getInstance();
		AppLog.i(TAG, "Today Date: " + calendar.get(Calendar.DATE)  + ", Month: " 
				+ (calendar.get(Calendar.MONTH)));
		// The month is made one-based and, unlike the event lookups, the year is part of the
		// query.
		return calendarDBHelper.getDayData(calendar.get(Calendar.DATE), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.YEAR));
		
	}
	
	
	/**
	 * getTomorrowData
	 * 
	 * @return
	 */
	private DayInfo getTomorrowData() {
		CalendarDBHelper calendarDBHelper = new CalendarDBHelper(context);
		Calendar calendar = Calendar.getInstance();
		// Adding one day rolls over month and year, so the last day of February in a non-leap year
		// becomes getDayData(1, 3, year).
		calendar.add(Calendar.DATE, 1);
		AppLog.i(TAG, "Tomorrow Date: " + calendar.get(Calendar.DATE)  + ", Month: " 
                + (calendar.get(Calendar.MONTH)));
		return calendarDBHelper.getDayData(calendar.get(Calendar.DATE), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.YEAR));
		
	}
	
}
