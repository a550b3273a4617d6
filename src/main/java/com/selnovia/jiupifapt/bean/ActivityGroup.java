/*
 * Wraps a list of ActivityItem. The only constructor requires the list, so there is no no-argument
 * constructor, and the passed reference replaces the initial empty ArrayList.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动区（一组活动）
 */
public class ActivityGroup implements Serializable {

    private List<ActivityItem> items = new ArrayList<ActivityItem>();

    public List<ActivityItem> getItems() {
        return items;
    }

    public void setItems(List<ActivityItem> items) {
        this.items = items;
    }
    public ActivityGroup(List<ActivityItem> items) {
        this.items = items;
    }
}
