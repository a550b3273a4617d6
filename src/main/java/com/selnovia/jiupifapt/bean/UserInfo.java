/*
 * Holds the signed-in user's profile: account identity, session id and password, avatar, sex code,
 * balance, user type, city and county, chat and service contacts, principal and contact persons,
 * certificate and bank details, a default address and a list of adverts. All text fields start
 * empty and are stored as passed, so getters return null only after a setter was given null.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户
 */
public class UserInfo implements Serializable {

    private String userId = "";
    private String name = "";
    private String phone = "";
    private String password = "";
    /**
     * Session id as given; nothing in this class copies it to or from the sid held by AppConfig.
     */
    private String sessionId = "";
    private String avatarUrl = "";
    /**
     * Sex as an integer code, 0 by default, stored without a range check.
     */
    private int sex = 0;
    /**
     * Balance stays text, so a value such as "12.50" is kept verbatim and never parsed or rounded
     * here.
     */
    private String balance = "";
    private String userType = "";
    /**
     * City and county each come as an id and name pair set independently, so nothing keeps an id
     * matched to its name.
     */
    private String cityId = "";
    private String cityName = "";
    private String countyId = "";
    private String countyName = "";
    /**
     * imId and chatUser are separate text fields; of the two, only imId has a setter in this
     * class.
     */
    private String imId = "";
    private String chatUser = "";
    private String servicePhone = "";
    private String principalName = "";
    private String principalTel = "";
    private String contactName = "";
    private String contactTel = "";
    private String certType = "";
    private String certNumber = "";
    private String bankId = "";
    private String bankName = "";
    private String bankAccount = "";
    /**
     * Unlike the other fields, address defaults to null, so getAddress returns null until
     * setAddress is called and callers must check for it.
     */
    private LocationInfo address = null;
    /**
     * Starts as an empty list; setAdverts stores the caller's list itself, and getAdverts returns
     * that same live list.
     */
    private List<Advert> adverts = new ArrayList<Advert>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getChatUser() {
        return chatUser;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public void setPrincipalTel(String principalTel) {
        this.principalTel = principalTel;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCertNumber(String certNumber) {
        this.certNumber = certNumber;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public LocationInfo getAddress() {
        return address;
    }

    /**
     * Stores the reference, so later edits to the passed LocationInfo show through getAddress.
     */
    public void setAddress(LocationInfo address) {
        this.address = address;
    }

    public List<Advert> getAdverts() {
        return adverts;
    }

    public void setAdverts(List<Advert> adverts) {
        this.adverts = adverts;
    }
}
