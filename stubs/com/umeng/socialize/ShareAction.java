// Stand-in for Umeng social share (com.umeng.socialize.ShareAction): collects what is shared and reports the outcome to the
// listener on the main thread. Nothing is sent anywhere; a share with nothing in it fails.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String targetUrl;
    private String title;
    private String text;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /**
     * Sends nothing and opens no app, unlike Umeng's ShareAction, which hands the content to the
     * chosen platform. A null listener makes the call do nothing. Otherwise the listener gets
     * onError when no platform or no content was set, and onResult in all other cases.
     */
    public void share() {
        final boolean empty = isEmpty(targetUrl) && isEmpty(title) && isEmpty(text) && image == null && web == null;
        final SHARE_MEDIA media = platform;
        final UMShareListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (media == null) {
                    l.onError(null, new IllegalStateException("没有选择分享平台"));
                } else if (empty) {
                    l.onError(media, new IllegalArgumentException("分享内容为空"));
                } else {
                    l.onResult(media);
                }
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
