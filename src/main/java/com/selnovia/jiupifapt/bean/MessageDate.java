/*
 * Keeps two time points, one for messages and one for notices, as plain strings that start empty
 * and are never parsed here.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 消息时间点
 */
public class MessageDate implements Serializable {

    private String messageTime = "";
    private String noticeTime = "";

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }
}
