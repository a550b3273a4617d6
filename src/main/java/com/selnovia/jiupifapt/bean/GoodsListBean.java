/*
 * Wraps the goods list of the home page goods section; the constructor keeps the caller's list
 * itself, so later changes on either side are shared.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品列表区
 */
public class GoodsListBean implements Serializable {

    private List<Goods> goodsList = new ArrayList<Goods>();

    public List<Goods> getGoodsList() {
        return goodsList;
    }
    public GoodsListBean(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }
}
