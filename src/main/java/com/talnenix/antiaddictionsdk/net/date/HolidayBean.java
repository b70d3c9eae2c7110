package com.talnenix.antiaddictionsdk.net.date;

/**
 * One day of the holiday calendar: date as "yyyy-MM-dd", dateType "1" a day off, "2" a make-up
 * workday.
 */
public class HolidayBean {

    private String date;
    private String dateType;

    public String getDate() {
        return date;
    }

    public String getDateType() {
        return dateType;
    }
}
