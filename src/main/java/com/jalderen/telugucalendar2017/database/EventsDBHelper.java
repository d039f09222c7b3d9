/*
 * Stores user events in events_data.db through its own shared DataBaseHelper, set up the same way
 * as the calendar file. InitializeDatabase copies the file from assets when it cannot be opened,
 * and copies it again when the version kept by PersistentManager differs from DB_VERSION. The add,
 * update, query and delete methods each open the database, do one operation and close it, so no
 * handle is held between calls.
 */
package com.jalderen.telugucalendar2017.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.PersistentManager;

import java.io.IOException;
import java.util.ArrayList;

public class EventsDBHelper {

    private static String DB_NAME = "events_data.db";
    /**
     * Changing this makes InitializeDatabase overwrite the file with the copy from assets, so
     * events saved through addEvent are replaced by the asset contents at that point.
     */
    public static int DB_VERSION = 2;
    private static DataBaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;
    private final String TAG = "EventsDBHelper";

    //Table Name's
    public static final String TABLE_EVENTS = "EventInfo";

    // Table Columns names
    public static final String COLUMN_ID = "_Id";
    public static final String COLUMN_DATE = "Date";
    public static final String COLUMN_MONTH = "Month";
    public static final String COLUMN_YEAR = "Year";
    public static final String COLUMN_EVENT_TYPE = "EventType";
    public static final String COLUMN_EVENT_NAME = "EventName";
    public static final String COLUMN_REPEAT_INTERVAL = "RepeatInterval";

    public EventsDBHelper(Context context) {
        super();
        this.context = context;
        if (dbHelper == null) {
            dbHelper = new DataBaseHelper(context, DB_NAME, DB_VERSION);
        }
        database = dbHelper.getReadableDatabase();
        database.close();
    }

    /**
     * Same flow as CalendarDBHelper.InitializeDatabase; the version is stored under the events
     * entries of PersistentManager, but the same first-launch-after-update flag is set.
     */
    public void InitializeDatabase() {
        try {
            AppLog.d(TAG, "Calling Create database...");
            boolean dbCreated = dbHelper.createDataBase();
            PersistentManager persistentManager = new PersistentManager(context);
            if (dbCreated) {
                AppLog.d(TAG, "Database created.");
                persistentManager.storeEventsDBVersion(DB_VERSION);
            } else {
                AppLog.d(TAG, "Database Already Exist.");
                int dbPrevVersion = persistentManager.getEventsDBVersion();
                if(dbPrevVersion != DB_VERSION) {
                    //update event database
                    dbHelper.upgradeDatabase();
                    persistentManager.storeEventsDBVersion(DB_VERSION);
                    persistentManager.setIsFirstLaunchAfterAppUpdate(true);
                }
            }
        } catch (IOException ioe) {
            AppLog.e(TAG, "Unable to create database: " + ioe.getMessage());
        }
    }

    /**
     * No id is put, so SQLite assigns one; insert returns -1 on failure, which becomes false here.
     */
    public boolean addEvent(EventInfo eventInfo) {
        boolean success = true;
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, eventInfo.getDate());
        values.put(COLUMN_MONTH, eventInfo.getMonth());
        values.put(COLUMN_YEAR, eventInfo.getYear());
        values.put(COLUMN_EVENT_TYPE, eventInfo.getEventType());
        values.put(COLUMN_EVENT_NAME, eventInfo.getEventName());

        long result = database.insert(TABLE_EVENTS, null, values);

        if(result == -1)
            success = false;

        database.close();
        return success;
    }

    /**
     * Finds the row by eventInfo.getId() and overwrites all five data columns with the object's
     * values.
     */
    public boolean updateEvent(EventInfo eventInfo) {
        boolean success = true;
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_DATE, eventInfo.getDate());
        values.put(COLUMN_MONTH, eventInfo.getMonth());
        values.put(COLUMN_YEAR, eventInfo.getYear());
        values.put(COLUMN_EVENT_TYPE, eventInfo.getEventType());
        values.put(COLUMN_EVENT_NAME, eventInfo.getEventName());

        // updating row
        long result = database.update(TABLE_EVENTS, values, COLUMN_ID + " = ?",
                new String[]{String.valueOf(eventInfo.getId())});

        // update reports the number of rows changed, 0 when no row has this id.
        if(result < 1)
            success = false;

        database.close();

        return success;
    }

    /**
     * Fills each EventInfo by position: 0 id, 1 date, 2 month, 3 year, 4 event type and 5 name, so
     * the table's column order must stay as here; an empty table gives an empty list.
     */
    public ArrayList<EventInfo> getAllEvents() {
        ArrayList<EventInfo> eventInfos = new ArrayList<>();
        database = dbHelper.getWritableDatabase();

        Cursor cursor = database.query(TABLE_EVENTS, null, null, null, null, null, null);
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.setId(cursor.getInt(0));
            eventInfo.setDate(cursor.getInt(1));
            eventInfo.setMonth(cursor.getInt(2));
            eventInfo.setYear(cursor.getInt(3));
            eventInfo.setEventType(cursor.getInt(4));
            eventInfo.setEventName(cursor.getString(5));
            eventInfos.add(eventInfo);
            cursor.moveToNext();
        }

        cursor.close();
        database.close();
        return eventInfos;
    }

    /**
     * Filters on date and month only, so an event matches that day in every year; getEvents(14, 1)
     * builds "Date = 14 and Month = 1" and maps rows the same way as getAllEvents.
     */
    public ArrayList<EventInfo> getEvents(int selDate, int selMonth) {

        ArrayList<EventInfo> eventInfos = new ArrayList<>();
        database = dbHelper.getReadableDatabase();

        Cursor cursor = database.query(TABLE_EVENTS, null,
                COLUMN_DATE + " = " + selDate + " and " + COLUMN_MONTH + " = " + selMonth,
                null, null, null, null);

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.setId(cursor.getInt(0));
            eventInfo.setDate(cursor.getInt(1));
            eventInfo.setMonth(cursor.getInt(2));
            eventInfo.setYear(cursor.getInt(3));
            eventInfo.setEventType(cursor.getInt(4));
            eventInfo.setEventName(cursor.getString(5));
            eventInfos.add(eventInfo);
            cursor.moveToNext();
        }

        cursor.close();
        database.close();

        return eventInfos;
    }

    /**
     * Looks the id up first so that a missing row yields false; when the row is found, the delete
     * runs and true is returned without checking its row count.
     */
    public boolean deleteEvent(int eventId) {
        Cursor cursor;
        boolean success = true;
        database = dbHelper.getWritableDatabase();

        cursor = database.query(TABLE_EVENTS, null, COLUMN_ID + " = " + eventId,
                null, null, null, null);

        if(cursor.moveToFirst()) {
            database.delete(TABLE_EVENTS, COLUMN_ID + " = ?", new String[]{String.valueOf(eventId)});
            cursor.close();
        } else {
            cursor.close();
            success = false;
        }

        database.close();
        return success;
    }
}
