/*
 * Holds one post tag as an id and a display name; a new tag has an empty id and the name "全部".
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 素材标签
 */
public class TagBean implements Serializable {

    private String id = "";
    private String name = "全部"; // the first tab (no tag_id) lists every post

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
}
