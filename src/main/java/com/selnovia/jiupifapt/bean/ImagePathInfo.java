/*
 * Carries one local launch-image name, fixed at construction since there is no setter.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 启动图的本地路径
 */
public class ImagePathInfo implements Serializable {

    private String imageName = "";

    public String getImageName() {
        return imageName;
    }
    public ImagePathInfo(String imageName) {
        this.imageName = imageName;
    }
}
