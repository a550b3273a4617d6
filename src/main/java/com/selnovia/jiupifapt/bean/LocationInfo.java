/*
 * Holds one delivery address: recipient name and phone, the street address with its province, city
 * and district, coordinates and a default flag. All text fields start as empty strings, so getters
 * return null only after a setter was handed null.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class LocationInfo implements Serializable {

    private String id = "";
    private String name = "";
    private String phone = "";
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * Latitude and longitude are kept as text exactly as set and are never parsed here.
     */
    private String latitude = "";
    private String longitude = "";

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    /**
     * Initialised like the other fields but set through setDefault, whose name drops the field's
     * Address suffix.
     */
    private boolean defaultAddress = false;
        
    public void setDefault(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }
}
