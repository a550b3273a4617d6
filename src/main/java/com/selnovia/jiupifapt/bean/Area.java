/*
 * Holds a district together with the ids and names of its province and city, so one Area can
 * describe a full region on its own. ContactInfo uses it as its region, and City keeps a list of
 * them.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 区县（带所属省市）
 */
public class Area implements Serializable {

    private String id = "";
    private String name = "";
    /**
     * The province and city fields are set independently of id and name. Nothing here keeps them
     * consistent with the City whose list contains this Area.
     */
    private String provinceId = "";
    private String provinceName = "";
    private String cityId = "";
    private String cityName = "";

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

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
