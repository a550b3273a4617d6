/*
 * Connects page script to the app through @JavascriptInterface methods that show a message box,
 * close the activity, open the dialer or image viewer, log a chat id and start a share. shareTo
 * stores the title, content and an absolute URL in public fields and shows ShareDialog on the UI
 * thread. The chosen platform reaches shareHandler as a Message, and shareHandler builds the
 * ShareAction from those fields. Share outcomes return through umShareListener as toasts.
 * appContext is cast to Base in several places, so it must be a Base.
 */
package com.selnovia.jiupifapt.ui.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.ImagePagerActivity;
import com.selnovia.jiupifapt.utils.ChatLauncher;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.ConfirmDialog;
import com.selnovia.jiupifapt.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

/**
 * 和www端交互的js
 */
public class WebJsBridge {

    /**
     * The listeners cast it to Base, so it must be a Base activity.
     */
    private Context appContext;
    /**
     * The context itself unless the (Context, Base) constructor names another. The share dialog and shareHandler both use it.
     */
    public Base activity;
    /**
     * These three fields are written by shareTo and read later by shareHandler, so a second
     * shareTo before a platform is picked replaces them.
     */
    public String title = "";
    public String content = "";
    public String url = "";

    /**
     * Bound to the Looper of the thread that constructs the bridge, which must have one; each
     * picked share runs on that thread and uses the launcher icon as its image.
     */
    Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ShareDialog.QQ:
                    //qq 好友分享
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                            .withTargetUrl(url).withMedia(new UMImage(activity, R.mipmap.ic_launcher))
                            .withText(content)
                            .withTitle(title)
                            .share();
                    break;
                case ShareDialog.QZONE:
                    //qq空间
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                            .withTargetUrl(url).withMedia(new UMImage(activity, R.mipmap.ic_launcher))
                            .withText(content)
                            .withTitle(title)
                            .share();
                    break;
                case ShareDialog.FRIEND:
                    //微信 朋友圈
                    if (!PriceFormatter.isAppInstalled(activity, "com.tencent.mm")) {
                        activity.showToast(R.string.share_no_wx_component);
                        return false;
                    }
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withTargetUrl(url).withMedia(new UMImage(activity, R.mipmap.ic_launcher))
                            .withText(content)
                            .withTitle(title)
                            .share();
                    break;
                case ShareDialog.WEIXIN:
                    //微信 好友分享
                    if (!PriceFormatter.isAppInstalled(activity, "com.tencent.mm")) {
                        activity.showToast(R.string.share_no_wx_component);
                        return false;
                    }
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withTargetUrl(url).withMedia(new UMImage(activity, R.mipmap.ic_launcher))
                            .withText(content)
                            .withTitle(title)
                            .share();
                    break;
            }
            return false;
        }
    });

    /**
     * Toasts are shown through appContext rather than activity, so they appear on the context
     * passed in even when the three-argument constructor names another Base.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ((Base) appContext).showToast(" 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ((Base) appContext).showToast(" 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ((Base) appContext).showToast(" 分享取消了");
        }
    };

    /**
     * Here context and activity refer to the same object; a context that is not a Base makes the
     * cast throw ClassCastException.
     */
    public WebJsBridge(Context context) {
        appContext = context;
        activity = (Base) context;
    }

    public WebJsBridge(Context context, Handler handler) {
        appContext = context;
        activity = (Base) context;
    }

    /**
     * The share dialog and shareHandler use basePad, while toasts, finish and message boxes still
     * go through context.
     */
    public WebJsBridge(Context context, Base basePad) {
        appContext = context;
        activity = basePad;
    }

    /**
     * JavaScript interface calls arrive off the UI thread, so the dialog is posted with
     * runOnUiThread; its listener ignores the user's choice.
     */
    @JavascriptInterface
    public void ShowMsgBox(final String msg) {
        ((Base) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ConfirmDialog(appContext, msg, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean option, Bundle extra) {

                    }
                }, false).show();
            }
        });
    }

    @JavascriptInterface
    public void ReturnBack() {
        ((Base) appContext).finish();
        return;
    }

    @JavascriptInterface
    public void CallTel(String tel) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        // tel is appended as given after "tel:", so the dialer opens with the number filled in but
        // does not place the call.
        intent.setData(Uri.parse("tel:" + tel));
        appContext.startActivity(intent);
        return;
    }

    @JavascriptInterface
    public void ShowImgs(String[] img_urls, int idx) {
        ArrayList imgs = new ArrayList<String>();
        // Empty or null entries are dropped, and if none remain no viewer is opened.
        for (int i = 0; i < img_urls.length; i++) {
            if (!TextUtils.isEmpty(img_urls[i])) {
                imgs.add(img_urls[i]);
            }
        }
        if (imgs.size() > 0) {
            appContext.startActivity(
                    new Intent(appContext, ImagePagerActivity.class)
                            .putExtra("image_urls", imgs)
                            .putExtra("image_index", 0 == idx ? idx : idx - 1));
        }
        return;
    }

    @JavascriptInterface
    public void ShowImg(String img) {
        // A single image is passed under the key image_url, unlike the image_urls list passed by
        // ShowImgs.
        appContext.startActivity(
                new Intent(appContext, ImagePagerActivity.class)
                        .putExtra("image_url", img));
        return;
    }

    @JavascriptInterface
    public void callService(String im_id) {
        MyApplication.getInstance().getLogger().log("im_id == " + im_id);
    }

    @JavascriptInterface
    public void shareTo(String title, String content, String url) {
        // The page passes a relative path, which is prefixed with the configured base URL, so
        // "a.html" becomes the base URL followed by "a.html".
        this.url = AppConfig.getInstance().getBaseUrl() + url;
        this.title = title;
        this.content = content;
        MyApplication.getInstance().getLogger().log("分享页面: " + this.url);
        // msg is final so the dialog listener can fill in what, which shareHandler then switches
        // on; a choice outside the four constants sends nothing.
        final Message msg = new Message();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(activity, new ShareDialog.OnShareListener() {
                    @Override
                    public void onShare(int which) {
                        switch (which) {
                            case ShareDialog.WEIXIN:
                                msg.what = ShareDialog.WEIXIN;
                                shareHandler.sendMessage(msg);
                                break;
                            case ShareDialog.FRIEND:
                                msg.what = ShareDialog.FRIEND;
                                shareHandler.sendMessage(msg);
                                break;
                            case ShareDialog.QQ:
                                msg.what = ShareDialog.QQ;
                                shareHandler.sendMessage(msg);
                                break;
                            case ShareDialog.QZONE:
                                msg.what = ShareDialog.QZONE;
                                shareHandler.sendMessage(msg);
                                break;
                        }
                    }
                }).show();
            }
        });

    }

    public void LogChat() {
        if (!((MyApplication) MyApplication.getInstance()).getUserInfo().getImId().equals("")) {
            new ChatLauncher().startChat(((MyApplication) MyApplication.getInstance()).getUserInfo(), (Base) appContext, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {

                    }

                    return false;
                }
            }));
        }

    }

}
