/*
 * Drives a home-screen widget that shows today's date with a short panchangam summary and opens
 * SplashActivity when tapped. Each lifecycle callback stores its Context in a field that the
 * private helpers read, and only onUpdate triggers a redraw. updateWidget checks the current year
 * against the Constants range. Outside that range the widget shows a formatted date and an error
 * text; inside it, the widget reads today's DayInfo through CalendarDBHelper and formats it with
 * getPanchangMsg. The finished RemoteViews goes to every instance of this provider through its
 * ComponentName.
 */
package com.jalderen.telugucalendar2017.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.DayInfo;
import com.jalderen.telugucalendar2017.database.CalendarDBHelper;
import com.jalderen.telugucalendar2017.ui.SplashActivity;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.Constants;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class WidgetProvider extends AppWidgetProvider {
	private static final String TAG = "WidgetProvider";
	/**
	 * Assigned at the start of each callback, and the helpers read it, so they may run only after
	 * a callback has set it.
	 */
	private Context context;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.context = context;
		AppLog.i(TAG, "OnUpdate of Widget.................");
		// Redraws before calling the superclass and updates the whole component, not just the
		// appWidgetIds passed in.
		updateWidget();
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		AppLog.i(TAG, "OnReceive of Widget...............: " + intent);
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		this.context = context;
		AppLog.i(TAG, "OnEnabled of Widget................");
		super.onEnabled(context);
	}
	
	@Override
	public void onDisabled(Context context) {
		this.context = context;
		AppLog.i(TAG, "onDisabled of Widget.................");
		super.onDisabled(context);
	}

	@SuppressWarnings("deprecation")
	private void updateWidget() {
		AppLog.i(TAG, "Updating App Widget on homescreen......................");
		String currentDate;
		// Called before any resource strings are read below.
		Utils.setRegionalLang(context);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.date_widget);
		Calendar mCalendar = Calendar.getInstance();

		// Inclusive range test: with bounds 2021 and 2022, the year 2023 takes this branch.
		if (!((mCalendar.get(Calendar.YEAR) >= Constants.CAL_YEAR_MIN) && (mCalendar
				.get(Calendar.YEAR) <= Constants.CAL_YEAR_MAX))) {
			currentDate = DateFormat.format("MMMM dd, yyyy", new Date()).toString();
			
			remoteViews.setTextViewText(R.id.widget_info_date, currentDate);
			remoteViews.setTextViewText(R.id.widget_info_panchangam,
					context.getResources().getString(R.string.error_panchangam));
		} else {
			DayInfo mInfo = getTodaysData();
			// A missing row returns before updateAppWidget, so the widget keeps whatever it showed
			// before.
			if (mInfo == null) {
				return;
			}

			remoteViews.setTextViewText(R.id.widget_info_date,
					mInfo.getMonth() + ", " + mInfo.getDate());
			remoteViews.setTextViewText(R.id.widget_info_panchangam, getPanchangMsg(mInfo));
		}

		ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		Intent appIntent = new Intent(context, SplashActivity.class);
		PendingIntent centerPendingIntent = PendingIntent.getActivity(context, 0,
				appIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_ll, centerPendingIntent);
		manager.updateAppWidget(thisWidget, remoteViews);
	}

	private String getPanchangMsg(DayInfo mInfo) {
		Resources mRes = context.getResources();
		// Builds six newline-separated lines from getDay, getMasam, getTidi and getNaksha, then
		// dhurm and varjyam, each of the last two after a short label.
		StringBuffer sb = new StringBuffer();
		sb.append(mInfo.getDay()).append("\n");
		sb.append(mInfo.getMasam()).append("\n");
		sb.append(mInfo.getTidi()).append("\n");
		sb.append(mInfo.getNaksha()).append("\n");
		sb.append(mRes.getString(R.string.str_dhurm_short) + "  " + mInfo.getDhurm()).append("\n");
		sb.append(mRes.getString(R.string.str_varjyam_short) + "  " + mInfo.getVardhyam());
		return sb.toString();
	}

	private DayInfo getTodaysData() {
		CalendarDBHelper mCalendarDBHelper = new CalendarDBHelper(context);
		DayInfo mInfo = null;
		Calendar c = Calendar.getInstance();
		try {
			// Calendar.MONTH counts from zero, so adding 1 turns March (2) into 3 for the lookup.
			mInfo = mCalendarDBHelper.getDayData(c.get(Calendar.DAY_OF_MONTH),
					(c.get(Calendar.MONTH) + 1), c.get(Calendar.YEAR));
		} catch (SQLiteException e) {
			// Either caught failure leaves mInfo null, and updateWidget then returns without
			// redrawing.
			AppLog.e(TAG, "Unable to read today's data: " + e.getMessage());
		} catch (CursorIndexOutOfBoundsException e) {
			AppLog.e(TAG, "No data for today: " + e.getMessage());
		}
		return mInfo;
	}
}
