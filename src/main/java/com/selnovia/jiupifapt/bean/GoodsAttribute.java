/*
 * Holds one goods specification: an id, a name, the choosable values and the index of the value
 * currently picked.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格（名称及可选值）
 */
public class GoodsAttribute implements Serializable {

    private String id = "";
    private String name = "";
    /**
     * Defaults to 0 and is stored as given, with no check against the size of values.
     */
    private int selectedIndex = 0;
    private List<String> values = new ArrayList<String>();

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

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the live list, not a copy; with no setter, callers fill it through this getter.
     */
    public List<String> getValues() {
        return values;
    }
}
