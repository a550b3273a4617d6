/*
 * Holds a brand with id, name, image and a list of BrandItem entries. getItems returns the stored
 * list itself, so callers may fill it in place or replace it with setItems.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 品牌
 */
public class Brand implements Serializable {

    private String id = "";
    private String name = "";
    private String img = "";
    private List<BrandItem> items = new ArrayList<BrandItem>();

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<BrandItem> getItems() {
        return items;
    }

    public void setItems(List<BrandItem> items) {
        this.items = items;
    }

    /**
     * Static nested, so it can be created without a Brand instance. It must stay Serializable
     * because a Brand is serialized together with this list, and a non-serializable element makes
     * serialization throw NotSerializableException.
     */
    public static class BrandItem implements Serializable {

        private String id = "";
        private String name = "";
        private String imageUrl = "";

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
    }
}
