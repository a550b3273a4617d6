/*
 * Holds one activity-zone entry as plain strings: title, image, status, remaining seconds and a
 * show time, each starting as "".
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 活动专区信息
 */
public class Activity2 implements Serializable {

    private String title = "";
    private String img = "";
    private String status = "";
    /**
     * Kept as a String, so any arithmetic on it needs parsing first; Integer.parseInt on the unset
     * "" throws NumberFormatException.
     */
    private String remainingSeconds = "";
    private String showTime = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(String remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
