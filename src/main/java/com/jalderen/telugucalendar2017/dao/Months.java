/*
 * Holds one Months table row for a month and year as read by CalendarDBHelper.getMonthData, which
 * sets year from cursor column 1 and the four text fields after month_num from columns 3 to 6 in
 * declaration order; the accessors store and return values unchanged.
 */
package com.jalderen.telugucalendar2017.dao;

public class Months {

    private int year;
    private int month_num;
    private String month;
    private String p_date;
    private String a_date;
    private String telugu_year;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth_num() {
        return month_num;
    }

    public void setMonth_num(int month_num) {
        this.month_num = month_num;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getP_date() {
        return p_date;
    }

    public void setP_date(String p_date) {
        this.p_date = p_date;
    }

    public String getA_date() {
        return a_date;
    }

    public void setA_date(String a_date) {
        this.a_date = a_date;
    }

    public String getTelugu_year() {
        return telugu_year;
    }

    public void setTelugu_year(String telugu_year) {
        this.telugu_year = telugu_year;
    }
}
