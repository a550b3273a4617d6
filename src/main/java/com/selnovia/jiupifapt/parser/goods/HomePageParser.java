/*
 * Parses the home page response into the sections the screen uses: categories, activities with
 * their goods, discounted goods, coupons, two promotion areas, the seckill block, gifts, a special
 * gift and message ids. parse looks only at the root's direct children and dispatches on each
 * child's name, so sections may come in any order and unknown names are ignored. List sections
 * append to their fields, while seckill, specialGift and messageDate are single objects updated in
 * place. Nothing is cleared, so parsing two responses with one instance makes the list sections
 * hold entries from both.
 */
package com.selnovia.jiupifapt.parser.goods;

import android.text.TextUtils;

import com.selnovia.jiupifapt.bean.ActiveItem;
import com.selnovia.jiupifapt.bean.ActivityItem;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.bean.Category.SubCategory;
import com.selnovia.jiupifapt.bean.Coupon;
import com.selnovia.jiupifapt.bean.Gift;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.MessageDate;
import com.selnovia.jiupifapt.bean.SeckillInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 首页数据解析
 *
 */
public class HomePageParser extends org.cj.net.xml.BaseParser {

    /**
     * In parse, each category gets a synthetic 全部 entry ahead of its real sub categories.
     */
    List<Category> categories = new ArrayList<Category>();
    List<ActiveItem> activities = new ArrayList<ActiveItem>();
    List<Gift> gifts = new ArrayList<Gift>();
    /**
     * specialGift, messageDate and seckill are created up front, so their getters return objects
     * even when the response lacks that section, unless a setter has replaced them.
     */
    Gift specialGift = new Gift();
    MessageDate messageDate = new MessageDate();
    SeckillInfo seckill = new SeckillInfo();
    List<Coupon> coupons = new ArrayList<Coupon>();
    List<ActivityItem> promotions = new ArrayList<ActivityItem>();
    /**
     * Filled from activities_list2; promotions is filled from activities_list.
     */
    List<ActivityItem> promotions2 = new ArrayList<ActivityItem>();
    /**
     * Filled from the tejia_list section.
     */
    List<Goods> discountGoods = new ArrayList<Goods>();


    public MessageDate getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(MessageDate messageDate) {
        this.messageDate = messageDate;
    }

    public SeckillInfo getSeckill() {
        return seckill;
    }

    public void setSeckill(SeckillInfo seckill) {
        this.seckill = seckill;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }


    public List<ActiveItem> getActivities() {
        return activities;
    }

    public void setActivities(List<ActiveItem> activities) {
        this.activities = activities;
    }

    public List<ActivityItem> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<ActivityItem> promotions) {
        this.promotions = promotions;
    }

    public List<ActivityItem> getPromotions2() {
        return promotions2;
    }

    public void setPromotions2(List<ActivityItem> promotions2) {
        this.promotions2 = promotions2;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public List<Goods> getDiscountGoods() {
        return discountGoods;
    }

    public void setDiscountGoods(List<Goods> discountGoods) {
        this.discountGoods = discountGoods;
    }


    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public Gift getSpecialGift() {
        return specialGift;
    }

    public void setSpecialGift(Gift specialGift) {
        this.specialGift = specialGift;
    }

    @Override
    public void parse(Element rootElement) throws org.cj.exception.ResponseException {
        super.parse(rootElement);
        // Text nodes between sections are named "#text" and match no branch, so each branch casts
        // to Element only for named section elements.
        NodeList lists = rootElement.getChildNodes();
        for (int k = 0; k < lists.getLength(); k++) {
            Node listNode = lists.item(k);
            if (listNode.getNodeName().equals("good_classlist")) {//分类
                Element listElement = (Element) listNode;
                // class1 elements are found at any depth, but class2 elements are taken only from
                // the direct children of each class1.
                NodeList class1Nodes = listElement.getElementsByTagName("class1");
                for (int i = 0; i < class1Nodes.getLength(); i++) {
                    Element class1Element = (Element) class1Nodes.item(i);
                    Category category = new Category();
                    category.setId(class1Element.getAttribute("id"));
                    category.setName(class1Element.getAttribute("name"));
                    category.setPinyin(class1Element.getAttribute("pinyin"));
                    // A leading sub category with an empty id and the name 全部 is added first. A
                    // class1 with two class2 children therefore ends with three entries: 全部, then
                    // both class2 entries in document order.
                    SubCategory subCategory1 = new SubCategory();
                    subCategory1.setId("");   //"全部"
                    subCategory1.setName("全部");
                    subCategory1.setPinyin("");
                    category.getSubCategories().add(subCategory1);
                    NodeList children = class1Element.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node node = children.item(j);
                        // Among the direct children, img sets the category image and each class2
                        // becomes a sub category; all other nodes are ignored.
                        if (node.getNodeName().equals("img")) {
                            category.setImageUrl(node.getTextContent());
                        } else if (node.getNodeName().equals("class2")) {
                            Element class2Element = (Element) node;
                            SubCategory subCategory = new SubCategory();
                            subCategory.setId(class2Element.getAttribute("id"));
                            subCategory.setName(class2Element.getAttribute("name"));
                            subCategory.setPinyin(class2Element.getAttribute("pinyin"));
                            // A sub category's image comes from an img child; if there are
                            // several, the last one wins.
                            NodeList subchildren = class2Element.getChildNodes();
                            for (int m = 0; m < subchildren.getLength(); m++) {
                                Node subNode = subchildren.item(m);
                                if (subNode.getNodeName().equals("img")) {
                                    subCategory.setImageUrl(subNode.getTextContent());
                                }
                            }
                            category.getSubCategories().add(subCategory);
                        }
                    }
                    categories.add(category);
                }
            } else if (listNode.getNodeName().equals("huodong_list")) {//活动
                Element listElement = (Element) listNode;
                NodeList items = listElement.getElementsByTagName("huodong");
                for (int i = 0; i < items.getLength(); i++) {
                    Element activityElement = (Element) items.item(i);
                    ActiveItem item = new ActiveItem();
                    item.setId(activityElement.getAttribute("id"));
                    item.setName(activityElement.getAttribute("name"));
                    // type is optional and keeps the ActiveItem default when absent; when present
                    // it must be an integer, or Integer.parseInt throws NumberFormatException.
                    if (!activityElement.getAttribute("type").equals(""))
                        item.setType(Integer.parseInt(activityElement.getAttribute("type")));
                    NodeList children = activityElement.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node node = children.item(j);
                        if (node.getNodeName().equals("img")) {
                            item.setImageUrl(node.getTextContent());
                        } else if (node.getNodeName().equals("good")) {
                            Element goodElement = (Element) node;
                            Goods goods = new Goods();
                            goods.setId(goodElement.getAttribute("id"));
                            goods.setUnit(goodElement.getAttribute("unit_status"));
                            goods.setName(goodElement.getAttribute("name"));
                            goods.setBrand(goodElement.getAttribute("brand"));
                            goods.setPrice(goodElement.getAttribute("now_price"));
                            goods.setImageUrl(goodElement.getAttribute("img"));
                            // Goods are appended in document order to the activity's own list,
                            // obtained through getGoods.
                            item.getGoods().add(goods);
                        }
                    }
                    activities.add(item);
                }
            } else if (listNode.getNodeName().equals("tejia_list")) {//特价
                Element listElement = (Element) listNode;
                NodeList items = listElement.getElementsByTagName("good");
                for (int i = 0; i < items.getLength(); i++) {
                    Element goodElement = (Element) items.item(i);
                    Goods goods = new Goods();
                    goods.setId(goodElement.getAttribute("id"));
                    goods.setUnit(goodElement.getAttribute("unit_status"));
                    goods.setName(goodElement.getAttribute("name"));
                    goods.setOriginalPrice(goodElement.getAttribute("ori_price"));
                    goods.setPrice(goodElement.getAttribute("now_price"));
                    goods.setMarketPrice(goodElement.getAttribute("old_price"));
                    // inventory_sum is required here: a missing value reads as "", and
                    // NumberFormatException then ends the parse with the later sections unread.
                    goods.setStock(Integer.parseInt(goodElement.getAttribute("inventory_sum")));
                    // Both flags come from the tejia_list element rather than from each good, so
                    // all discounted goods share them; is_recommend must be an integer when
                    // present.
                    if (!TextUtils.isEmpty(listElement.getAttribute("is_recommend")))
                        goods.setRecommend(Integer.parseInt(listElement.getAttribute("is_recommend")));
                    if (!TextUtils.isEmpty(listElement.getAttribute("is_commend")))
                        goods.setCommend(listElement.getAttribute("is_commend"));
                    NodeList children = goodElement.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node node = children.item(j);
                        if (node.getNodeName().equals("img")) {
                            goods.setImageUrl(node.getTextContent());
                        }
                    }
                    discountGoods.add(goods);
                }
            } else if (listNode.getNodeName().equals("kajuan_list")) {//优惠券
                Element listElement = (Element) listNode;
                // A coupon keeps only its id, its name and an image taken from an img child.
                NodeList items = listElement.getElementsByTagName("kajuan");
                for (int i = 0; i < items.getLength(); i++) {
                    Element couponElement = (Element) items.item(i);
                    Coupon item = new Coupon();
                    item.setId(couponElement.getAttribute("id"));
                    item.setName(couponElement.getAttribute("name"));
                    NodeList children = couponElement.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node node = children.item(j);
                        if (node.getNodeName().equals("img")) {
                            item.setImageUrl(node.getTextContent());
                        }
                    }
                    coupons.add(item);
                }
            } else if (listNode.getNodeName().equals("activities_list")) {//第一条活动区
                Element listElement = (Element) listNode;
                // Handled like activities_list2 below, but the items go to promotions.
                NodeList items = listElement.getElementsByTagName("activities");
                for (int i = 0; i < items.getLength(); i++) {
                    Element activityElement = (Element) items.item(i);
                    ActivityItem item = new ActivityItem();
                    item.setId(activityElement.getAttribute("id"));
                    item.setName(activityElement.getAttribute("name"));
                    NodeList children = activityElement.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node node = children.item(j);
                        if (node.getNodeName().equals("img")) {
                            item.setImageUrl(node.getTextContent());
                        }
                    }
                    promotions.add(item);
                }
            } else if (listNode.getNodeName().equals("activities_list2")) {//第二条活动区
                Element listElement = (Element) listNode;
                // These items go to promotions2, so the two areas stay separate even though both
                // use the activities tag.
                NodeList items = listElement.getElementsByTagName("activities");
                for (int i = 0; i < items.getLength(); i++) {
                    Element activityElement = (Element) items.item(i);
                    ActivityItem item = new ActivityItem();
                    item.setId(activityElement.getAttribute("id"));
                    item.setName(activityElement.getAttribute("name"));
                    NodeList children = activityElement.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node node = children.item(j);
                        if (node.getNodeName().equals("img")) {
                            item.setImageUrl(node.getTextContent());
                        }
                    }
                    promotions2.add(item);
                }
            } else if (listNode.getNodeName().equals("seckill_list")) {//秒杀
                Element listElement = (Element) listNode;
                // The countdown and the status are copied as strings, without parsing.
                seckill.setRemainingTime(listElement.getAttribute("remaining_time"));
                seckill.setTimeStatus(listElement.getAttribute("time_status"));
                NodeList secitems = listElement.getElementsByTagName("seckill");
                // A fresh list replaces the seckill items each time a seckill_list appears, so a
                // second seckill_list discards the first one's goods, and its countdown and status
                // overwrite the earlier values too.
                List<Goods> goodlist = new ArrayList<Goods>();
                for (int m = 0; m < secitems.getLength(); m++) {
                    Element goodsElement = (Element) secitems.item(m);
                    Goods goods = new Goods();
                    goods.setId(goodsElement.getAttribute("id"));
                    goods.setUnit(goodsElement.getAttribute("unit_status"));
                    goods.setSecondkillId(goodsElement.getAttribute("secondkill_id"));
                    goods.setName(goodsElement.getAttribute("name"));
                    goods.setOriginalPrice(goodsElement.getAttribute("ori_price"));
                    // The seckill price comes from discount_price, not from now_price as in the
                    // other sections.
                    goods.setPrice(goodsElement.getAttribute("discount_price"));
                    NodeList children = goodsElement.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node node = children.item(j);
                        if (node.getNodeName().equals("img")) {
                            goods.setImageUrl(node.getTextContent());
                        }
                    }
                    goodlist.add(goods);
                }
                seckill.setItems(goodlist);
            } else if (listNode.getNodeName().equals("libao_list")) {//礼包
                Element listElement = (Element) listNode;
                NodeList items = listElement.getElementsByTagName("libao");
                for (int m = 0; m < items.getLength(); m++) {
                    Element lielement = (Element) items.item(m);
                    Gift gift = new Gift();
                    gift.setId(lielement.getAttribute("id"));
                    gift.setName(lielement.getAttribute("name"));
                    // The gift image is the whole text content of the libao, which includes the
                    // text of any child elements; no img child is looked up here.
                    gift.setImageUrl(lielement.getTextContent());
                    gifts.add(gift);
                }
            } else if (listNode.getNodeName().equals("tslibao_list")) {//特殊礼包
                Element listElement = (Element) listNode;
                NodeList items = listElement.getElementsByTagName("libao");
                for (int m = 0; m < items.getLength(); m++) {
                    // Every libao writes into the single specialGift, so the last one's id and
                    // name win; image and message change only when that libao has img or info
                    // children.
                    Element lielement = (Element) items.item(m);
                    specialGift.setId(lielement.getAttribute("id"));
                    specialGift.setName(lielement.getAttribute("name"));
                    NodeList children = lielement.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node node = children.item(j);
                        if (node.getNodeName().equals("img")) {
                            specialGift.setImageUrl(node.getTextContent());
                        } else if (node.getNodeName().equals("info")) {
                            specialGift.setMessage(node.getTextContent());
                        }
                    }
                }
            } else if (listNode.getNodeName().equals("msgdate_list")) {//消息id
                Element listElement = (Element) listNode;
                // msg1_id becomes the notice time and msg2_id the message time; missing attributes
                // set "".
                messageDate.setNoticeTime(listElement.getAttribute("msg1_id"));
                messageDate.setMessageTime(listElement.getAttribute("msg2_id"));
            }
        }

    }

}
