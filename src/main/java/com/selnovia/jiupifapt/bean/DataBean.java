/*
 * Holds a province with its cities, forming the top of the province, City, Area tree. cities has
 * no setter, so cities are appended to the list that getCities returns.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份（带城市列表）
 */
public class DataBean implements Serializable {

    private String id = "";
    private String name = "";
    private List<City> cities = new ArrayList<City>();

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

    public List<City> getCities() {
        return cities;
    }
}
