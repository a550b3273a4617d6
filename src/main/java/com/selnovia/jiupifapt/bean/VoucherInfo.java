/*
 * Wraps the coupon list of the home page voucher section; the constructor keeps the caller's list
 * itself, and getVouchers returns it.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页卡券区
 */
public class VoucherInfo implements Serializable {

    private List<Coupon> vouchers = new ArrayList<Coupon>();

    public List<Coupon> getVouchers() {
        return vouchers;
    }
    public VoucherInfo(List<Coupon> vouchers) {
        this.vouchers = vouchers;
    }
}
