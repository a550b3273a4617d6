package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 消息时间点
 */
public class MessageDate implements Serializable {

    private String messageTime = "";
    private String noticeTime = "";
    private String msg1Id = "";
    private String msg2Id = "";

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

    public void setMsg1Id(String msg1Id) {
        this.msg1Id = msg1Id;
    }

    public void setMsg2Id(String msg2Id) {
        this.msg2Id = msg2Id;
    }
}
