package com.jalderen.telugucalendar2017.dao;

/**
 * One row of a muhurat table: the span from time_from to time_to and its nakshatra.
 */
public class Muhurats {

    private int year;
    private String time_from;
    private String time_to;
    private String nakshatr;

    public void setYear(int year) {
        this.year = year;
    }

    public String getTime_from() {
        return time_from;
    }

    public void setTime_from(String time_from) {
        this.time_from = time_from;
    }

    public String getTime_to() {
        return time_to;
    }

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }

    public String getNakshatr() {
        return nakshatr;
    }

    public void setNakshatr(String nakshatr) {
        this.nakshatr = nakshatr;
    }
}
