// Stand-in for the dsw calendar (com.dsw.calendar.model.CalendarDay): one marked day of the calendar (a signed day,
// possibly one that brought a gift).
package com.dsw.calendar.model;

import java.io.Serializable;

public class CalendarDay implements Serializable {

    private int year;
    private int month;
    private int day;
    private boolean gift;

    /**
     * month is 1 to 12.
     */
    public CalendarDay(int year, int month, int day, boolean isGift) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.gift = isGift;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isGift() {
        return gift;
    }
}
