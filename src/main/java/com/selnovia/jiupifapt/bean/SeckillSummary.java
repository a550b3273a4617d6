/*
 * Holds order counts per state: all, waiting for payment, shipping, receiving, pending review and
 * after-sales. The counts are strings, empty by default, so a caller that needs a number must
 * parse them and handle the empty case, since Integer.parseInt("") throws NumberFormatException.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 我的订单各状态数量
 */
public class SeckillSummary implements Serializable {

    private String all = "";
    /**
     * Empty, not "0", until set.
     */
    private String payCount = "";
    private String shipCount = "";
    private String receiveCount = "";
    private String pendingReview = "";
    private String afterSales = "";

    public void setAll(String all) {
        this.all = all;
    }

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    public String getShipCount() {
        return shipCount;
    }

    public void setShipCount(String shipCount) {
        this.shipCount = shipCount;
    }

    public String getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(String receiveCount) {
        this.receiveCount = receiveCount;
    }

    public String getPendingReview() {
        return pendingReview;
    }

    public void setPendingReview(String pendingReview) {
        this.pendingReview = pendingReview;
    }

    public String getAfterSales() {
        return afterSales;
    }

    public void setAfterSales(String afterSales) {
        this.afterSales = afterSales;
    }
}
