/*
 * Reads the bundled calendar file calendar_data.db. The constructor creates one DataBaseHelper
 * that every instance shares through a static field. InitializeDatabase copies the file from the
 * app's assets when it cannot be opened, and copies it again when the version kept by
 * PersistentManager differs from DB_VERSION. Each query method then opens a readable database,
 * runs one query, maps rows to DAO objects by column position and closes both the cursor and the
 * database before returning.
 */
package com.jalderen.telugucalendar2017.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalderen.telugucalendar2017.dao.DayInfo;
import com.jalderen.telugucalendar2017.dao.Festivals;
import com.jalderen.telugucalendar2017.dao.Months;
import com.jalderen.telugucalendar2017.dao.Muhurats;
import com.jalderen.telugucalendar2017.dao.WeekInfo;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.PersistentManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CalendarDBHelper {

    private static String DB_NAME = "calendar_data.db";
    /**
     * Compared in InitializeDatabase with the stored version, so any change makes the next call
     * delete and recopy the file from assets; it is also the SQLiteOpenHelper version, whose
     * onUpgrade in DataBaseHelper does nothing.
     */
    public static int DB_VERSION = 53;
    /**
     * Static, so the Context given to the first constructor call is the one kept for all later
     * instances; EventsDBHelper keeps its own separate helper.
     */
    private static DataBaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;
    private final String TAG = "CalendarDBHelper";

    //Table Name's
    public static final String TABLE_DAY_INFO = "DayInfo";
    public static final String TABLE_WEEK_INFO = "WeekInfo";
    public static final String TABLE_MONTHS = "Months";
    public static final String TABLE_MARR_MUHURATS_INFO = "muhurat_marriage";
    public static final String TABLE_HOUSE_MUHURATS_INFO = "muhurat_HouseWarming";
    public static final String TABLE_NAMING_MUHURATS_INFO = "muhurat_Naming";
    public static final String TABLE_BUY_VEHICLE_MUHURATS_INFO = "muhurat_BuyVehicle";

    // Table Columns names
    public static final String COLUMN_ID = "_Id";
    public static final String COLUMN_YEAR = "Year";
    public static final String COLUMN_MonthNum= "MonthNum";
    public static final String COLUMN_Month = "Month";
    public static final String COLUMN_DATE = "Date";
    public static final String COLUMN_Day = "Day";
    public static final String COLUMN_FEST = "Festival";
    public static final String COLUMN_SPECIAL = "SpecialDays";
    public static final String COLUMN_FESTENGLISH = "FestivalInEn";

    public CalendarDBHelper(Context context) {
        super();
        this.context = context;
        if (dbHelper == null) {
            dbHelper = new DataBaseHelper(context, DB_NAME, DB_VERSION);
        }
        // Opening once lets SQLiteOpenHelper create the file at the database path if it is
        // missing; the handle is closed at once because every method below opens its own.
        database = dbHelper.getReadableDatabase();
        database.close();
    }

    /**
     * Has to run before the query methods, which expect the copied tables; a fresh copy stores
     * DB_VERSION without raising the first-launch-after-update flag, while a version change
     * recopies, stores the version and sets that flag.
     */
    public void InitializeDatabase() {
        try {
            AppLog.d(TAG, "Calling Create database...");
            boolean dbCreated = dbHelper.createDataBase();
            PersistentManager persistentManager = new PersistentManager(context);
            if (dbCreated) {
                persistentManager.storeCalendarDBVersion(DB_VERSION);
            } else {
                int dbPrevVersion = persistentManager.getCalendarDBVersion();
                // The new version is stored after the copy, so a copy that fails is attempted again
                // on the next launch.
                if(dbPrevVersion != DB_VERSION) {
                    //update calendar database
                    dbHelper.upgradeDatabase();
                    persistentManager.storeCalendarDBVersion(DB_VERSION);
                    persistentManager.setIsFirstLaunchAfterAppUpdate(true);
                }
            }
        } catch (IOException ioe) {
            // Only an IOException from upgradeDatabase reaches here, and it is just logged;
            // createDataBase turns a failed copy into an Error, which this catch does not handle.
            AppLog.e(TAG, "Unable to create database: " + ioe.getMessage());
        }
    }

    /**
     * month is the numeric MonthNum, not the month name; getDayData(15, 1, 2017) builds the filter
     * "Date = 15 and MonthNum = 1 and Year = 2017" and reads only the first matching row.
     */
    public DayInfo getDayData(int date, int month, int year) {
        database = dbHelper.getReadableDatabase();

        Cursor cursor = database.query(TABLE_DAY_INFO, null,
                COLUMN_DATE + " = " + date + " and " + COLUMN_MonthNum + " = " + month + " and " + COLUMN_YEAR + " = " + year,
                null, null, null, null);

        cursor.moveToFirst();
        DayInfo dayInfo = new DayInfo();
        // Fields are read by fixed position, so the table's column order must stay as these
        // indexes assume; columns 0, 2 and 14 are not read.
        dayInfo.setYear(cursor.getInt(1));
        dayInfo.setMonth(cursor.getString(3));
        dayInfo.setDate(cursor.getInt(4));
        dayInfo.setDay(cursor.getString(5));
        dayInfo.setMasam(cursor.getString(6));
        dayInfo.setDhurm(cursor.getString(7));
        dayInfo.setVardhyam(cursor.getString(8));
        dayInfo.setTidi(cursor.getString(9));
        dayInfo.setNaksha(cursor.getString(10));
        dayInfo.setAmruthakalam(cursor.getString(11));
        dayInfo.setFestival(cursor.getString(12));
        dayInfo.setSpecialDay(cursor.getString(13));
        dayInfo.setPaksham(cursor.getString(15));
        dayInfo.setAayanam(cursor.getString(16));

        cursor.close();
        database.close();
        return dayInfo;
    }

    /**
     * Matches day as text through a bound argument and fills the result from columns 1 and 2 of
     * the first matching WeekInfo row.
     */
    public WeekInfo getWeekData(String day) {
        database = dbHelper.getReadableDatabase();

        Cursor cursor = database.query(TABLE_WEEK_INFO, null, COLUMN_Day + " = ?",
                new String[]{day}, null, null, null);

        cursor.moveToFirst();
        WeekInfo weekInfo = new WeekInfo();
        weekInfo.setRahukalam(cursor.getString(1));
        weekInfo.setYamagandam(cursor.getString(2));

        cursor.close();
        database.close();

        return weekInfo;
    }


    /**
     * Same lookup pattern as getDayData, on the Months table keyed by numeric month and year; for
     * example (4, 2017) gives "MonthNum = 4 and Year = 2017", and only the first row is used.
     */
    public Months getMonthData(int month, int year) {
        database = dbHelper.getReadableDatabase();

        System.out.println("Month number: "+month+", year; "+year);
        Cursor cursor = database.query(TABLE_MONTHS, null, COLUMN_MonthNum + " = " + month + " and " + COLUMN_YEAR + " = " + year,
                null, null, null, null);

        cursor.moveToFirst();
        Months monthData = new Months();
        monthData.setYear(cursor.getInt(1));
        monthData.setMonth(cursor.getString(3));
        monthData.setP_date(cursor.getString(4));
        monthData.setA_date(cursor.getString(5));
        monthData.setTelugu_year(cursor.getString(6));

        cursor.close();
        database.close();
        return monthData;
    }
    //To get all festivals information
    public List<Festivals> getAllFestivals(int year) {
        // Each entry is one DayInfo row of that year with a festival, a special day or both.
        List<Festivals> festivalsList = new ArrayList<>();
        database = dbHelper.getReadableDatabase();

        // The projection fixes the cursor indexes in this order: Date 0, MonthNum 1, Month 2, Day
        // 3, Festival 4, SpecialDays 5 and FestivalInEn 6, which the setters below rely on.
        String[] fields = {COLUMN_DATE, COLUMN_MonthNum, COLUMN_Month, COLUMN_Day, COLUMN_FEST, COLUMN_SPECIAL, COLUMN_FESTENGLISH};
        // The parentheses keep the year test applied to both branches; for 2017 this reads "Year =
        // 2017 and (Festival IS NOT NULL or SpecialDays IS NOT NULL)".
        String strQuery = COLUMN_YEAR + " = " + year + " and (" + COLUMN_FEST + " IS NOT NULL or " + COLUMN_SPECIAL + " IS NOT NULL)";
        Cursor cursor = database.query(TABLE_DAY_INFO, fields, strQuery, null, null, null, null);
        cursor.moveToFirst();

        // On an empty result isAfterLast is true at once, so the loop is skipped and an empty list
        // is returned.
        while (!cursor.isAfterLast()) {
            Festivals festivals = new Festivals();
            festivals.setDate(cursor.getInt(0));
            festivals.setMonthNum(cursor.getInt(1));
            festivals.setDay(cursor.getString(3));
            festivals.setMonth(cursor.getString(2));
            festivals.setFestival(cursor.getString(4));
            festivals.setSpecialDay(cursor.getString(5));
            festivals.setFestivalInEn(cursor.getString(6));

            festivalsList.add(festivals);
            cursor.moveToNext();
        }

        cursor.close();
        database.close();
        return festivalsList;
    }

    /**
     * monthTapped is compared with the text Month column, not MonthNum, and dates come back as
     * strings; a row with Date 26 adds "26", in the order the query returns rows.
     */
    public List<String> getAllFestivalDates(String monthTapped, int year){
        List<String> dateList = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        String[] fields = {COLUMN_DATE};
        String strQuery = COLUMN_YEAR + " = " + year + " and " + COLUMN_Month + " = ? and " + COLUMN_FEST + " IS NOT NULL";
        Cursor cursor = database.query(TABLE_DAY_INFO, fields, strQuery, new String[]{monthTapped}, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            dateList.add(cursor.getInt(0)+ "");
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return dateList;
    }

    /**
     * Same as getAllFestivalDates, but selects days whose SpecialDays column is set instead of
     * Festival.
     */
    public List<String> getAllSpecialDayDates(String monthTapped, int year){
        List<String> dateList = new ArrayList<String>();
        database = dbHelper.getReadableDatabase();
        String[] fields = {COLUMN_DATE};
        String strQuery = COLUMN_YEAR + " = " + year + " and " + COLUMN_Month + " = ? and " + COLUMN_SPECIAL + " IS NOT NULL";
        Cursor cursor = database.query(TABLE_DAY_INFO, fields, strQuery, new String[]{monthTapped}, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            dateList.add(cursor.getInt(0)+ "");
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return dateList;
    }

    /**
     * Reads every muhurat_marriage row of the year by position: column 0 is the year, 1 and 2 the
     * time_from and time_to text, and 3 the nakshatr text; no rows gives an empty list.
     */
    public List<Muhurats> getMarriageMuhurats(int year) {
        List<Muhurats> muhuratsList = new ArrayList<>();
        database = dbHelper.getReadableDatabase();

        Cursor cursor = database.query(TABLE_MARR_MUHURATS_INFO, null, COLUMN_YEAR + " = " + year, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Muhurats muhurats = new Muhurats();
            muhurats.setYear(cursor.getInt(0));
            muhurats.setTime_from(cursor.getString(1));
            muhurats.setTime_to(cursor.getString(2));
            muhurats.setNakshatr(cursor.getString(3));
            muhuratsList.add(muhurats);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return muhuratsList;
    }

    /**
     * Same mapping as getMarriageMuhurats, on the muhurat_HouseWarming table.
     */
    public List<Muhurats> getHouseWarmingMuhurats(int year) {
        List<Muhurats> muhuratsList = new ArrayList<>();
        database = dbHelper.getReadableDatabase();

        Cursor cursor = database.query(TABLE_HOUSE_MUHURATS_INFO, null, COLUMN_YEAR + " = " + year, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Muhurats muhurats = new Muhurats();
            muhurats.setYear(cursor.getInt(0));
            muhurats.setTime_from(cursor.getString(1));
            muhurats.setTime_to(cursor.getString(2));
            muhurats.setNakshatr(cursor.getString(3));
            muhuratsList.add(muhurats);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return muhuratsList;
    }

    /**
     * Same mapping as getMarriageMuhurats, on the muhurat_Naming table.
     */
    public List<Muhurats> getNamingCeremonyMuhurats(int year) {
        List<Muhurats> muhuratsList = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAMING_MUHURATS_INFO, null, COLUMN_YEAR + " = " + year, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Muhurats muhurats = new Muhurats();
            muhurats.setYear(cursor.getInt(0));
            muhurats.setTime_from(cursor.getString(1));
            muhurats.setTime_to(cursor.getString(2));
            muhurats.setNakshatr(cursor.getString(3));
            muhuratsList.add(muhurats);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return muhuratsList;
    }

    /**
     * Same mapping as getMarriageMuhurats, on the muhurat_BuyVehicle table.
     */
    public List<Muhurats> getBuyVehicleMuhurats(int year) {
        List<Muhurats> muhuratsList = new ArrayList<>();
        database = dbHelper.getReadableDatabase();

        Cursor cursor = database.query(TABLE_BUY_VEHICLE_MUHURATS_INFO, null, COLUMN_YEAR + " = " + year, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Muhurats muhurats = new Muhurats();
            muhurats.setYear(cursor.getInt(0));
            muhurats.setTime_from(cursor.getString(1));
            muhurats.setTime_to(cursor.getString(2));
            muhurats.setNakshatr(cursor.getString(3));
            muhuratsList.add(muhurats);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return muhuratsList;
    }
}
