/*
 * Holds app-wide constants: request codes that tell activity results apart, the supported calendar
 * year range, store links, and the resource ids of the notification preference keys.
 */
package com.jalderen.telugucalendar2017.utils;

import com.jalderen.telugucalendar2017.R;

public class Constants {
	/**
	 * The three values differ, so a result handler can tell which request returned.
	 */
	public static final int COLORS_SELECTION_REQUEST_CODE = 100;
	public static final int REQ_CODE_SPEECH_INPUT = 200;
	public static final int REQ_CODE_UPDATE_EVENTS = 300;

	/**
	 * Inclusive bounds; WidgetProvider shows an error text when the current year falls outside
	 * them.
	 */
	public static final int CAL_YEAR_MIN = 2021;
	public static final int CAL_YEAR_MAX = 2022;
	/**
	 * Zero matches Calendar.JANUARY, because java.util.Calendar months start at zero.
	 */
	public static final int CAL_MONTH_MIN = 0;

	/**
	 * Built only from the two bounds, so it lists just the end years "2021" and "2022" and no year
	 * in between.
	 */
	public static final String[] YEARS = {Integer.toString(CAL_YEAR_MIN),Integer.toString(CAL_YEAR_MAX)
	};

	/**
	 * The market: scheme opens the store app, and the https form is the fallback for a browser.
	 */
	public static String URL_APP_STORE_PLAY_LINK = "market://details?id=com.jalderen.telugucalendar2017";
	public static String URL_APP_STORE_DIRECT_LINK = "https://play.google.com/store/apps/details?id=com.jalderen.telugucalendar2017";
	public static String URL_APP_STORE_MOREAPPS_PLAY_LINK = "market://developer?id=Sample Studio";
	public static String URL_APP_STORE_MOREAPPS_DIRECT_LINK = "https://play.google.com/store/apps/developer?id=Sample Studio";

	/** notification preferences keys */
	public static final Integer[] PREFERENCE_KEYS = {R.string.str_set_notif_daily_key,
			R.string.str_set_notif_festival_key, R.string.str_set_notif_special_key,
			R.string.str_set_notif_amavasya_key, R.string.str_set_notif_ekadasi_key,
			R.string.str_set_notif_pournami_key, R.string.str_set_notif_sameday_key,
			R.string.str_set_notif_daybefore_key, R.string.str_set_notif_2daysbefore_key,
			R.string.str_set_notif_3daysbefore_key };
}
