/*
 * Serializable holder for one personal event: id, day, month and year as separate ints, a type, a
 * name and an add-or-update flag. Plain accessors set and read them, with no checks and no
 * defaults beyond Java's 0 and null.
 */
package com.jalderen.telugucalendar2017.dao;

import java.io.Serializable;

/**
 * One personal event from the EventInfo table. eventType indexes R.array.events (0 birthday,
 * 1 anniversary, 2 notes); eventUpdateType 0 adds a new row and 1 updates the row with this id.
 */
public class EventInfo implements Serializable {

    private int id;
    private int date;
    /**
     * Counted from 1: AppHost.addEvent stores January as 1, and EventsDBHelper.getEvents(13, 1)
     * reads it back that way. DatePicker and Calendar months count from 0 instead.
     */
    private int month;
    private int year;
    private int eventType;
    private String eventName;
    private int eventUpdateType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getEventUpdateType() {
        return eventUpdateType;
    }

    public void setEventUpdateType(int eventUpdateType) {
        this.eventUpdateType = eventUpdateType;
    }
}
