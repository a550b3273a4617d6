// Stand-in for Umeng social share (com.umeng.socialize.media.UMImage): an image to share, from a resource or a url/file.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private int resId;
    private String url;

    /**
     * Keeps only the resource id and ignores context, unlike Umeng, which prepares the image for
     * sharing.
     */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
