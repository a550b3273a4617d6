/*
 * Groups the images and videos of one post; getMediaList hands out the live list, so callers add
 * to it directly.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 素材的图片/视频集
 */
public class MediaAlbum implements Serializable {

    private List<MediaBean> mediaList = new ArrayList<MediaBean>();

    public List<MediaBean> getMediaList() {
        return mediaList;
    }
}
