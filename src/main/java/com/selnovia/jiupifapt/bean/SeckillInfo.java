/*
 * Holds one flash-sale section: the remaining time and a time status as text, and the goods on
 * offer.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页秒杀区
 */
public class SeckillInfo implements Serializable {

    private String remainingTime = "";
    private String timeStatus = "";
    /**
     * Starts as an empty list; setItems replaces it with the caller's list itself, and getItems
     * returns that same list.
     */
    private List<Goods> items = new ArrayList<Goods>();

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(String timeStatus) {
        this.timeStatus = timeStatus;
    }

    public List<Goods> getItems() {
        return items;
    }

    public void setItems(List<Goods> items) {
        this.items = items;
    }
}
