/*
 * Describes one flash-sale session with an id, a time and a status, all kept as strings that
 * default to empty and are stored exactly as set.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 秒杀场次
 */
public class TimeSlot implements Serializable {

    private String id = "";
    private String time = "";
    private String status = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
