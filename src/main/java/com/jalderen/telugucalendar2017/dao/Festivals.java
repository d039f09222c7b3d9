/*
 * Carries one festival or special-day entry for the lists built by
 * CalendarDBHelper.getAllFestivals, which makes each one with the no-argument constructor and then
 * sets all seven fields from a single DayInfo row through the setters.
 */
package com.jalderen.telugucalendar2017.dao;

public class Festivals {

    private int date;
    /**
     * Numeric month from the MonthNum column; month below holds the text Month column of the same
     * row.
     */
    private int monthNum;
    private String day;
    private String festival;
    private String specialDay;
    private String festivalInEn;
    private String month;

    /**
     * Leaves monthNum at 0 and month and specialDay at null, so a caller needing those must set
     * them afterwards.
     */
    public Festivals(int date, String day, String festival, String festivalInEn) {
        this.date = date;
        this.day = day;
        this.festival = festival;
        this.festivalInEn = festivalInEn;
    }

    public Festivals() {

    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }

    public String getDay() {
        return day;
    }

    public String getFestivalInEn() {
        return festivalInEn;
    }

    public String getFestival() {
        return festival;
    }

    public String getSpecialDay() {
        return specialDay;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public void setSpecialDay(String specialDay) {
        this.specialDay = specialDay;
    }

    public void setFestivalInEn(String festivalInEn) {
        this.festivalInEn = festivalInEn;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
