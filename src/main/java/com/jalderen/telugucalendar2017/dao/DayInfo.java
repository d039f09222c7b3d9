/*
 * Holds one day's calendar details as filled by CalendarDBHelper.getDayData, which copies one
 * DayInfo table row into it by column position. Two fields are ints (year and date) and the rest
 * are text. Each field has a plain getter and setter that store or return the value without checks
 * or conversion, so nothing here validates ranges or content.
 */
package com.jalderen.telugucalendar2017.dao;

public class DayInfo {

    private int year;
    private String day;
    /**
     * Text from the Month column (cursor index 3); the numeric MonthNum that getDayData matches on
     * is not kept in this object.
     */
    private String month;
    private String dhurm;
    private String vardhyam;
    private String masam;
    private String tidi;
    private String naksha;
    private String amruthakalam;
    /**
     * May be null; CalendarDBHelper picks festival and special days by testing the Festival and
     * SpecialDays columns with IS NOT NULL, so a null here means the day has no entry.
     */
    private String festival;
    private String specialDay;
    private String paksham;
    private String aayanam;
    /**
     * Day of the month from the Date column, the same value passed to getDayData to find the row.
     */
    private int date;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDhurm() {
        return dhurm;
    }

    public void setDhurm(String dhurm) {
        this.dhurm = dhurm;
    }

    public String getVardhyam() {
        return vardhyam;
    }

    public void setVardhyam(String vardhyam) {
        this.vardhyam = vardhyam;
    }

    public String getMasam() {
        return masam;
    }

    public void setMasam(String masam) {
        this.masam = masam;
    }

    public String getTidi() {
        return tidi;
    }

    public void setTidi(String tidi) {
        this.tidi = tidi;
    }

    public String getNaksha() {
        return naksha;
    }

    public void setNaksha(String naksha) {
        this.naksha = naksha;
    }

    public String getAmruthakalam() {
        return amruthakalam;
    }

    public void setAmruthakalam(String amruthakalam) {
        this.amruthakalam = amruthakalam;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public String getSpecialDay() {
        return specialDay;
    }

    public void setSpecialDay(String specialDay) {
        this.specialDay = specialDay;
    }

    public String getPaksham() {
        return paksham;
    }

    public void setPaksham(String paksham) {
        this.paksham = paksham;
    }

    public String getAayanam() {
        return aayanam;
    }

    public void setAayanam(String aayanam) {
        this.aayanam = aayanam;
    }
}
