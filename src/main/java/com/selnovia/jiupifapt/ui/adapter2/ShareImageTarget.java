/*
 * Receives the image bytes Glide fetched for a share and saves them in downloadDir under the URL's
 * file name. It then asks the media scanner to index the file, fills in the ShareInfo path and
 * source URL, and posts it to the adapter's handler to open the share dialog.
 */
package com.selnovia.jiupifapt.ui.adapter2;

import android.content.Intent;
import android.net.Uri;

import com.bumptech.glide.request.target.SimpleTarget;

import org.cj.util.ImageUtils;

class ShareImageTarget extends SimpleTarget<byte[]> {
    final ShareClickListener listener;
    final String fileName;
    final MaterialAdapter.ShareInfo shareInfo;

    ShareImageTarget(ShareClickListener listener, String fileName, MaterialAdapter.ShareInfo shareInfo) {
        this.listener = listener;
        this.fileName = fileName;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onResourceReady(byte[] resource, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> glideAnimation) {
        ImageUtils.saveFile(resource, MaterialAdapter.downloadDir, fileName);
        listener.adapter.context.sendBroadcast((new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse((new StringBuilder("file://")).append(MaterialAdapter.downloadDir).append(fileName).toString()))));
        shareInfo.filePath = MaterialAdapter.downloadDir + fileName;
        // The source URL comes from the first media item, the same item whose image was loaded.
        shareInfo.sourceUrl = listener.post.getMediaList().get(0).getVideoUrl();
        listener.adapter.handler.obtainMessage(0, shareInfo).sendToTarget();
    }
}
