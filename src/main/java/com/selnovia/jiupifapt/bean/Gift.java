/*
 * Holds one gift package as strings: id, name, image URL and a message. All four default to "",
 * but the setters store whatever they receive, including null, so callers cannot assume non-null
 * after a set.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 礼包
 */
public class Gift implements Serializable {

    private String id = "";
    private String name = "";
    private String imageUrl = "";
    private String message = "";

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
