/*
 * Holds one home-page activity: id, name, image URL, an int type that defaults to 0, and the goods
 * listed under it.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动
 */
public class ActiveItem implements Serializable {

    private String id = "";
    private String name = "";
    private String imageUrl = "";
    private int type = 0;
    /**
     * getGoods returns this list itself, not a copy, so callers can add to it directly. setGoods
     * replaces the reference, and only setGoods(null) makes getGoods return null.
     */
    private List<Goods> goods = new ArrayList<Goods>();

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }
}
