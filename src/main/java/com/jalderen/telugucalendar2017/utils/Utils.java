package com.jalderen.telugucalendar2017.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.Locale;

/**
 * Locale, font and date helpers. showBannerAd is a stand-in for the ad service, which shows no ad.
 */
public class Utils {

	/** Telugu typeface from assets, loaded by setRegionalLang. */
	public static Typeface telugu_font;

	/**
	 * Sets the Telugu locale on the context's resources and loads the Telugu font.
	 */
	@SuppressWarnings("deprecation")
	public static void setRegionalLang(Context context) {
		Locale locale = new Locale("te");
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
		if (telugu_font == null) {
			telugu_font = Typeface.createFromAsset(context.getAssets(), "Lohit-Telugu.ttf");
		}
	}

	/** Day of month from a "yyyy-MM-dd" date. */
	public static int getcurrday(String date) {
		return Integer.parseInt(date.split("-")[2]);
	}

	/** Month, counted from 1, from a "yyyy-MM-dd" date. */
	public static int getcurrMonth(String date) {
		return Integer.parseInt(date.split("-")[1]);
	}

	/** Year from a "yyyy-MM-dd" date. */
	public static int getcurrYear(String date) {
		return Integer.parseInt(date.split("-")[0]);
	}

	/**
	 * Ad service stand-in: this is where the ad service would show its banner. Ad services are not
	 * rebuilt here, so it shows no ad.
	 */
	public static void showBannerAd(Activity activity) {
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
