/*
 * Holds one advertisement: id, title, an int type, image URL, and separate goods and gift ids.
 * Every field starts at "" or 0, so an unset advert has blank targets rather than nulls.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 广告
 */
public class Advert implements Serializable {

    private String id = "";
    private String title = "";
    /**
     * A plain int that defaults to 0. setType accepts any number; no allowed set of values is
     * checked here.
     */
    private int type = 0;
    private String imageUrl = "";
    private String goodsId = "";
    private String giftId = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }
}
