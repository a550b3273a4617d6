/*
 * Shares to WeChat in two ways. Several images go to the timeline through an explicit Intent to
 * the WeChat app's share screen. The text, image and video methods instead wrap a WXMediaMessage
 * in a SendMessageToWX.Req and send it through an IWXAPI created with the app id from
 * WeChatConfig. Image and video thumbnails are scaled and turned into PNG bytes by
 * bitmapToPngBytes. Each request gets a transaction string from buildTransactionId, and the
 * boolean result of sendReq is logged; toSession picks the chat scene when true and the timeline
 * when false.
 */
package com.selnovia.jiupifapt.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selnovia.jiupifapt.ui.wechat.WeChatConfig;

import org.cj.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class WeChatShare {
    /**
     * Thumbnails are scaled to this many pixels in both width and height, so the source's aspect
     * ratio is not kept.
     */
    private static final int THUMBNAIL_SIZE = 150;

    /**
     * 分享多张图片到朋友圈
     */
    public static void shareImagesToTimeline(Context context, String message, ArrayList<Uri> imageUris) {
        // Setting the component sends the intent straight to that WeChat activity; if it cannot be
        // found, startActivity throws ActivityNotFoundException, which reaches the caller.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        // ACTION_SEND_MULTIPLE replaces the ACTION_SEND given to the constructor; EXTRA_STREAM
        // carries the whole list of image Uris and "Kdescription" carries the caption.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", message);
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        context.startActivity(intent);
    }

    /*
     * 每次请求使用不同的 transaction：在标识后附加当前时间戳.
     */
    private static String buildTransactionId(String identifier) {
        // "img" becomes "img" followed by the current milliseconds, and a null identifier gives
        // the digits alone; two calls in the same millisecond get the same string.
        return identifier == null ? String.valueOf(System.currentTimeMillis()) : identifier + System.currentTimeMillis();
    }

    /**
     * 分享文字到微信好友或朋友圈
     */
    public static void shareTextToWeChat(Context context, String message, boolean toSession) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatConfig.getAppId());
        WXTextObject textObject = new WXTextObject();
        textObject.text = message;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // 发送文本类型的消息时，也可以指定标题和描述
        msg.description = message;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("text");
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        Logger.getInstance().log("share " + api.sendReq(req));
    }

    /**
     * 分享图片到微信好友或朋友圈
     */
    public static void shareImageToWeChat(Context context, String filename, boolean toSession) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatConfig.getAppId());
        Bitmap bmp = BitmapFactory.decodeFile(filename);
        WXImageObject imageObject = new WXImageObject(bmp);
        // The thumbnail has to be made before bmp.recycle() below, because a recycled bitmap can
        // no longer be read or scaled.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
        bmp.recycle();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // Passing true recycles the thumbnail once its bytes are taken, since it is not used
        // again.
        msg.thumbData = bitmapToPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img");
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        Logger.getInstance().log("share " + api.sendReq(req));
    }

    /**
     * 分享视频到微信好友或朋友圈
     */
    public static void shareVideoToWeChat(Context context, String filename, String filepath, boolean toSession) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatConfig.getAppId());
        WXVideoObject video = new WXVideoObject();
        // The video is referenced by filepath; filename only supplies the picture that is scaled
        // into the thumbnail.
        video.videoUrl = filepath;
        Bitmap bmp = BitmapFactory.decodeFile(filename);
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
        bmp.recycle();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.title = "悦享-身边的酒水订货专家";
        // Only the fixed title above goes with the video; the description is left empty.
        msg.description = "";
        msg.thumbData = bitmapToPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("video");
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        Logger.getInstance().log("share " + api.sendReq(req));
    }

    /**
     * 公共方法：通过bitmap 转bytes[]
     */
    public static byte[] bitmapToPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; compression must come
        // before any recycle.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before closing, and closing a ByteArrayOutputStream has no
        // effect on data already taken.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
