/*
 * Holds one message: id, title, content and date as text, two integer codes for type and status,
 * and a read flag.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageBean implements Serializable {

    private String id = "";
    private String title = "";
    private String content = "";
    /**
     * The date is opaque text; nothing here parses or validates it.
     */
    private String date = "";
    private int type = 0;
    private int status = 0;
    /**
     * The read flag is a string, not a boolean, and starts as "0", so compare it as text, for
     * example with "0".equals(getIsRead()).
     */
    private String isRead = "0";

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
