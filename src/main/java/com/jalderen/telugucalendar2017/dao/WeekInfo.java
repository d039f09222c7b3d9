package com.jalderen.telugucalendar2017.dao;

/**
 * Rahu kalam and yamagandam of one weekday, from the WeekInfo table.
 */
public class WeekInfo {

    private String rahukalam;
    private String yamagandam;

    public String getRahukalam() {
        return rahukalam;
    }

    public void setRahukalam(String rahukalam) {
        this.rahukalam = rahukalam;
    }

    public String getYamagandam() {
        return yamagandam;
    }

    public void setYamagandam(String yamagandam) {
        this.yamagandam = yamagandam;
    }
}
