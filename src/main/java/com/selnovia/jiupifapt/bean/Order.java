/*
 * Holds one order: identity and number, integer state codes, prices and times as text, payment
 * details, gift-package and special-goods fields, the shop contact and the list of ordered goods.
 * Fields start non-null, so a new order has an empty goods list and a fresh ContactInfo rather
 * than nulls. addGoods and getFirstGoods both work on whatever list goods currently holds.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

    private String id = "";
    private String orderNum = "";
    /**
     * status, deliveryState and the other int codes default to 0 and are stored as given with no
     * range check.
     */
    private int status = 0;
    /**
     * Money is kept as text, so totals are never rounded or summed here; specialPrice is text as
     * well.
     */
    private String totalPrice = "";
    private String createTime = "";
    private String deliverTime = "";
    private int deliveryState = 0;
    private int receiveStatus = 0;
    private int returnStatus = 0;
    private int comStatus = 0;
    private int overdue = 0;
    private String payType = "";
    private String outTradeNo = "";
    private String phone = "";
    private String isBohui = "";
    private String libaoId = "";
    private String libaoName = "";
    private String specialGoods = "";
    private String specialPrice = "";
    private String title = "";
    /**
     * Set separately and not derived from goods.size(), so the two can differ, for example a count
     * of 3 with an empty list.
     */
    private int goodsCount = 0;
    /**
     * Created eagerly; getShop returns this same object, so callers edit it in place, and there is
     * no setter to replace it.
     */
    private ContactInfo shop = new ContactInfo();
    private List<Goods> goods = new ArrayList<Goods>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public int getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(int deliveryState) {
        this.deliveryState = deliveryState;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }

    public void setComStatus(int comStatus) {
        this.comStatus = comStatus;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIsBohui(String isBohui) {
        this.isBohui = isBohui;
    }

    public void setLibaoId(String libaoId) {
        this.libaoId = libaoId;
    }

    public void setLibaoName(String libaoName) {
        this.libaoName = libaoName;
    }

    public void setSpecialGoods(String specialGoods) {
        this.specialGoods = specialGoods;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public ContactInfo getShop() {
        return shop;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    /**
     * Stores the given list itself, so addGoods then appends to the caller's list; passing null
     * makes addGoods and getFirstGoods throw NullPointerException.
     */
    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }
    /**
     * Appends at the end, so the first item added stays the one getFirstGoods returns.
     */
    public void addGoods(Goods item) {
        goods.add(item);
    }
    
    /**
     * The first goods item of the order; null when it has none.
     */
    public Goods getFirstGoods() {
        return goods.isEmpty() ? null : goods.get(0);
    }
}
