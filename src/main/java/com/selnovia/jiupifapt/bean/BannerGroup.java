/*
 * Holds the home-page carousel as a list of Advert. getAdverts returns the live list, and
 * setAdverts replaces it.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播广告
 */
public class BannerGroup implements Serializable {

    private List<Advert> adverts = new ArrayList<Advert>();

    public List<Advert> getAdverts() {
        return adverts;
    }

    public void setAdverts(List<Advert> adverts) {
        this.adverts = adverts;
    }
}
