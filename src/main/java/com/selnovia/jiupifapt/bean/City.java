/*
 * Holds a city with id, name, pinyin and its districts. areas has no setter, so districts are
 * added to the list that getAreas returns, which is the stored list itself.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市
 */
public class City implements Serializable {

    private String id = "";
    private String name = "";
    private String pinyin = "";
    private List<Area> areas = new ArrayList<Area>();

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

    public List<Area> getAreas() {
        return areas;
    }
}
