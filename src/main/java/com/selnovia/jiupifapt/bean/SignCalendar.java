/*
 * Holds one month of sign-in state: the date text, today's signed flag, signed and target day
 * counts, a rule text and the calendar days to show; getYear and getMonth parse parts of the date.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.dsw.calendar.model.CalendarDay;

/**
 * 签到信息
 */
public class SignCalendar implements Serializable {

    private String date = "";
    private String signedToday = "";
    private int signedDays = 0;
    private int targetDays = 0;
    private String ruleText = "";
    private List<CalendarDay> days = new ArrayList<CalendarDay>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSignedToday() {
        return signedToday;
    }

    public void setSignedToday(String signedToday) {
        this.signedToday = signedToday;
    }

    public int getSignedDays() {
        return signedDays;
    }

    public void setSignedDays(int signedDays) {
        this.signedDays = signedDays;
    }

    public int getTargetDays() {
        return targetDays;
    }

    public void setTargetDays(int targetDays) {
        this.targetDays = targetDays;
    }

    public String getRuleText() {
        return ruleText;
    }

    public void setRuleText(String ruleText) {
        this.ruleText = ruleText;
    }

    public List<CalendarDay> getDays() {
        return days;
    }
    /**
     * date is yyyyMMdd.
     */
    public int getYear() {
        // Parses the first four characters, so "12345678" gives 1234; a date shorter than four
        // characters, including the empty default, makes substring throw
        // StringIndexOutOfBoundsException.
        return Integer.parseInt(date.substring(0, 4));
    }
    
    public int getMonth() {
        // Parses the characters at positions 4 and 5, so "12345678" gives 56, returned without a 1
        // to 12 check; a leading zero as in "05" parses to 5.
        return Integer.parseInt(date.substring(4, 6));
    }
}
