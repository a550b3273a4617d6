/*
 * Holds one complaint summary as four strings: id, title, time and status. Time and status are
 * kept as received text; nothing here parses or validates them, and each defaults to "".
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 投诉
 */
public class ComplainInfo implements Serializable {

    private String id = "";
    private String title = "";
    private String time = "";
    private String status = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
