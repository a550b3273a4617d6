/*
 * Holds a shop and its contact person: shop and company names, address, phone, real name, images
 * for the licence, logo and both sides of an identity card, certificate id and name, a number,
 * coordinates, status, reject reason, and the region as an Area. Every field is a String except
 * region. All of them start at "" or a new Area, so an instance made with the no-argument
 * constructor has no null members.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 店铺及联系人信息
 */
public class ContactInfo implements Serializable {

    private String id = "";
    private String name = "";
    private String companyName = "";
    private String address = "";
    private String phone = "";
    private String realName = "";
    private String licenseImage = "";
    private String logoImage = "";
    private String idCardFrontImage = "";
    private String idCardBackImage = "";
    private String certificateId = "";
    private String certificateName = "";
    private String number = "";
    /**
     * Latitude and longitude are stored as text. Using them as numbers needs parsing, and
     * Double.parseDouble("") throws NumberFormatException while either value is unset.
     */
    private String latitude = "";
    private String longitude = "";
    private String status = "";
    private String rejectReason = "";
    /**
     * Initialized to an empty Area, so getRegion returns a non-null object until setRegion stores
     * something else. Callers can fill province, city and district through that object directly.
     */
    private Area region = new Area();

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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getLicenseImage() {
        return licenseImage;
    }

    public void setLicenseImage(String licenseImage) {
        this.licenseImage = licenseImage;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getIdCardFrontImage() {
        return idCardFrontImage;
    }

    public void setIdCardFrontImage(String idCardFrontImage) {
        this.idCardFrontImage = idCardFrontImage;
    }

    public String getIdCardBackImage() {
        return idCardBackImage;
    }

    public void setIdCardBackImage(String idCardBackImage) {
        this.idCardBackImage = idCardBackImage;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public Area getRegion() {
        return region;
    }

    /**
     * Stores the given reference, not a copy, so later changes to the passed Area show through
     * getRegion. Passing null makes getRegion return null.
     */
    public void setRegion(Area region) {
        this.region = region;
    }
}
