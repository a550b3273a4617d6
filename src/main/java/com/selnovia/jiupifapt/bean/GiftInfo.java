/*
 * Wraps a list of Gift. The only constructor takes the list and keeps that reference in place of
 * the initial empty one.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页礼包区
 */
public class GiftInfo implements Serializable {

    private List<Gift> gifts = new ArrayList<Gift>();

    public List<Gift> getGifts() {
        return gifts;
    }
    public GiftInfo(List<Gift> gifts) {
        this.gifts = gifts;
    }
}
