/*
 * Holds one bank as strings: id, display name and a pinyin form of the name. Each starts as "", so
 * no getter returns null unless a setter stores null.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 银行
 */
public class BankInfo implements Serializable {

    private String id = "";
    private String name = "";
    private String pinyin = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
