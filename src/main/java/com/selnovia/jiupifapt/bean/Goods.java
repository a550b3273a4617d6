/*
 * Holds one product, with fields for naming, several prices, pack size and purchase limits, stock
 * and sales counts, time windows, delivery, two category levels, a selection flag, and lists of
 * tags, images, attributes, group items and comments. The class only stores values: no method
 * computes or checks anything, so every rule about prices or quantities lives in callers. Most
 * numeric values are Strings. Some fields start at "1", "0" or "-1" instead of "", so their
 * defaults differ from an empty value.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class Goods implements Serializable {

    private String id = "";
    private String name = "";
    private String code = "";
    private String brand = "";
    private String imageUrl = "";
    /**
     * Prices are kept as strings and need parsing before arithmetic. For example, new
     * BigDecimal("12.50") works, but new BigDecimal("") throws NumberFormatException while price
     * is unset.
     */
    private String price = "";
    private String originalPrice = "";
    private String marketPrice = "";
    /**
     * Starts at "-1" rather than "", unlike the other prices. A check such as isEmpty() is
     * therefore false for an unset discountPrice, and parsing it gives -1 instead of an exception.
     */
    private String discountPrice = "-1";
    private String buyPrice = "";
    private String retailPrice = "";
    private String integralPrice = "";
    private String allPrice = "";
    private String totalPrice = "";
    private String unit = "";
    /**
     * Starts at "1", so Integer.parseInt on an unset packSize gives 1 rather than throwing as it
     * would on "".
     */
    private String packSize = "1";
    private String spec = "";
    private String subtitle = "";
    private String description = "";
    private String info = "";
    private String origin = "";
    private String bk = "";
    /**
     * A String "1" here and an int 1 in minOrderNum below. The two fields are independent, so
     * setting one leaves the other unchanged.
     */
    private String minBuyNum = "1";
    private int minOrderNum = 1;
    /**
     * Starts at -1 rather than 0, so an unset limit can be told apart from an explicit limit of 0.
     * For example, a check boughtNum >= limitBuyNum is already true at 0 >= -1, so callers must
     * handle the negative default.
     */
    private int limitBuyNum = -1;
    private int boughtNum = 0;
    /**
     * Counts are ints that default to 0. The setters accept any value, including negatives, and
     * impose no upper bound.
     */
    private int stock = 0;
    private int soldNum = 0;
    private int totalNum = 0;
    private int buySum = 0;
    private int count = 0;
    private int status = 0;
    private int collectState = 0;
    private int commentSum = 0;
    private int recommend = 0;
    private String commend = "";
    private String commentStatus = "";
    private String userName = "";
    private String date = "";
    private String sum = "";
    /**
     * isSecondKill, alertNum and alertStatus start at "0" rather than "", so an unset value parses
     * as 0 instead of throwing.
     */
    private String isSecondKill = "0";
    private String secondkillId = "";
    /**
     * Time values are stored as text exactly as set; no format is assumed or parsed here.
     */
    private String limitStartTime = "";
    private String limitEndTime = "";
    private String startTime = "";
    private String countdown = "";
    private String alertNum = "0";
    private String alertStatus = "0";
    private String activityType = "";
    private String tagType = "";
    private String deliveryTime = "";
    private String deliveryTel = "";
    private String extraInfo = "";
    private String itemId = "";
    private String orderId = "";
    private String class1Id = "";
    private String class1Name = "";
    private String class2Id = "";
    private String class2Name = "";
    /**
     * Not transient, so it is written along with the other fields when a Goods is serialized and
     * comes back with the same value.
     */
    private boolean selected = false;
    /**
     * tags and attributes have setters that replace the list reference. imgList, groupItems,
     * commentItems and commentTexts have only getters, so they are filled by adding to the
     * returned list.
     */
    private List<String> tags = new ArrayList<String>();
    private List<String> imgList = new ArrayList<String>();
    private List<GoodsAttribute> attributes = new ArrayList<GoodsAttribute>();
    private List<GoodsGroupItem> groupItems = new ArrayList<GoodsGroupItem>();
    private List<CommentItem> commentItems = new ArrayList<CommentItem>();
    /**
     * Holds plain strings alongside commentItems; nothing here keeps the two lists in step.
     */
    private List<String> commentTexts = new ArrayList<String>();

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

    public void setCode(String code) {
        this.code = code;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    /**
     * Returns "-1" until a price is set, so a caller that shows it directly displays -1.
     */
    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getIntegralPrice() {
        return integralPrice;
    }

    public void setIntegralPrice(String integralPrice) {
        this.integralPrice = integralPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPackSize() {
        return packSize;
    }

    /**
     * Replacing the "1" default with "" brings back the NumberFormatException case when the value
     * is parsed.
     */
    public void setPackSize(String packSize) {
        this.packSize = packSize;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfo() {
        return info;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setBk(String bk) {
        this.bk = bk;
    }

    public String getMinBuyNum() {
        return minBuyNum;
    }

    public void setMinBuyNum(String minBuyNum) {
        this.minBuyNum = minBuyNum;
    }

    public int getMinOrderNum() {
        return minOrderNum;
    }

    /**
     * No check keeps the value at least 1; 0 or a negative value is stored as given.
     */
    public void setMinOrderNum(int minOrderNum) {
        this.minOrderNum = minOrderNum;
    }

    public int getLimitBuyNum() {
        return limitBuyNum;
    }

    public void setLimitBuyNum(int limitBuyNum) {
        this.limitBuyNum = limitBuyNum;
    }

    public int getBoughtNum() {
        return boughtNum;
    }

    public void setBoughtNum(int boughtNum) {
        this.boughtNum = boughtNum;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(int soldNum) {
        this.soldNum = soldNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getBuySum() {
        return buySum;
    }

    public void setBuySum(int buySum) {
        this.buySum = buySum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored as given; no range is enforced here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getCollectState() {
        return collectState;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setCommend(String commend) {
        this.commend = commend;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getUserName() {
        return userName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    /**
     * Returns "0" until set. Compare it with equals, since == tests identity and two equal strings
     * need not be the same object.
     */
    public String getIsSecondKill() {
        return isSecondKill;
    }

    public void setIsSecondKill(String isSecondKill) {
        this.isSecondKill = isSecondKill;
    }

    public String getSecondkillId() {
        return secondkillId;
    }

    public void setSecondkillId(String secondkillId) {
        this.secondkillId = secondkillId;
    }

    public String getLimitStartTime() {
        return limitStartTime;
    }

    public void setLimitStartTime(String limitStartTime) {
        this.limitStartTime = limitStartTime;
    }

    public String getLimitEndTime() {
        return limitEndTime;
    }

    public void setLimitEndTime(String limitEndTime) {
        this.limitEndTime = limitEndTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCountdown() {
        return countdown;
    }

    /**
     * Kept as text, so a caller counting down must parse it, and Long.parseLong fails on the ""
     * default.
     */
    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public String getAlertNum() {
        return alertNum;
    }

    public void setAlertNum(String alertNum) {
        this.alertNum = alertNum;
    }

    public String getAlertStatus() {
        return alertStatus;
    }

    public void setAlertStatus(String alertStatus) {
        this.alertStatus = alertStatus;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getTagType() {
        return tagType;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDeliveryTel(String deliveryTel) {
        this.deliveryTel = deliveryTel;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setClass1Id(String class1Id) {
        this.class1Id = class1Id;
    }

    public void setClass1Name(String class1Name) {
        this.class1Name = class1Name;
    }

    public void setClass2Id(String class2Id) {
        this.class2Id = class2Id;
    }

    public void setClass2Name(String class2Name) {
        this.class2Name = class2Name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this Goods.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getTags; null
     * makes getTags return null.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * The only access to imgList. It returns the stored list, which starts empty and is never
     * replaced.
     */
    public List<String> getImgList() {
        return imgList;
    }

    public List<GoodsAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<GoodsAttribute> attributes) {
        this.attributes = attributes;
    }

    public List<GoodsGroupItem> getGroupItems() {
        return groupItems;
    }

    public List<CommentItem> getCommentItems() {
        return commentItems;
    }

    public List<String> getCommentTexts() {
        return commentTexts;
    }

    /**
     * Must stay Serializable: Goods is Serializable and holds a list of these, so a
     * non-serializable element would make serializing a Goods throw NotSerializableException.
     */
    public static class CommentItem implements Serializable {

        private String name = "";
        private String sum = "";
        private String text = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Has the same serialization requirement as CommentItem, since groupItems is written out with
     * every serialized Goods.
     */
    public static class GoodsGroupItem implements Serializable {

        private String id = "";
        private String name = "";
        private String value = "";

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

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
