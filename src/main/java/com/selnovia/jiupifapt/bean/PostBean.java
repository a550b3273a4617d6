/*
 * Holds one post of shared material: author name and icon, text content, time, tag name, a
 * media-type code, a status code and the attached images or videos as MediaBean entries.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 素材
 */
public class PostBean implements Serializable {

    private String id = "";
    private String name = "";
    private String icon = "";
    private String content = "";
    private String time = "";
    private String tagName = "";
    /**
     * mediaType and status are integer codes, 0 by default; nothing here ties mediaType to the
     * kinds of the entries in mediaList.
     */
    private int mediaType = 0;
    private int status = 0;
    /**
     * Created empty and never replaced, since there is no setter; getMediaList returns this live
     * list for callers to fill.
     */
    private List<MediaBean> mediaList = new ArrayList<MediaBean>();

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }
}
