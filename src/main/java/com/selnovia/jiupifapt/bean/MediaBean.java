/*
 * Describes one image or video: an integer kind, separate image, video and file URLs, and a
 * checked flag for selection in lists.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 图片或视频
 */
public class MediaBean implements Serializable {

    /**
     * The kind as a number, 0 by default and otherwise whatever the setter stores, with no range
     * check.
     */
    private int type = 0;
    private String imageUrl = "";
    private String videoUrl = "";
    private String fileUrl = "";
    /**
     * Selection state kept with the data; false until set.
     */
    private boolean checked = false;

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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
