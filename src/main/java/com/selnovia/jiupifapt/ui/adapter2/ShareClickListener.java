/*
 * Starts sharing one post. It copies the post text to the clipboard, checks that WeChat is
 * installed, then builds a ShareInfo and posts it to the adapter's handler, which opens the share
 * dialog. A post with several media items is only downloaded, and a tip dialog shows instead of a
 * share. A single item is shared from a cached file, or is first fetched through ShareImageTarget.
 */
package com.selnovia.jiupifapt.ui.adapter2;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.PostBean;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.ShareTipDialog;

import java.io.File;

class ShareClickListener implements View.OnClickListener {
    final MaterialAdapter adapter;
    final PostBean post;

    ShareClickListener(MaterialAdapter adapter, PostBean post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(final View v) {
        ((ClipboardManager) adapter.context.getSystemService((Context.CLIPBOARD_SERVICE))).setText(post.getContent());
        if (!PriceFormatter.isAppInstalled(adapter.context, "com.tencent.mm")) {
            ((Base) adapter.context).showToast(R.string.share_no_wx_component);
            return;
        }

        final MaterialAdapter.ShareInfo shareInfo = adapter.new ShareInfo();
        shareInfo.text = post.getContent();
        if (post.getMediaList().isEmpty()) {
            adapter.handler.obtainMessage(0, shareInfo).sendToTarget();
            return;
        }
        final String fileUrl = post.getMediaList().get(0).getImageUrl();
        // Keeps the last slash: "a/b.jpg" gives "/b.jpg", so downloadDir + fileName joins into a
        // path. The URL must contain a slash, or substring receives -1.
        final String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
        if (post.getMediaList().size() > 1) {
            adapter.downloadMedia(post, false);
            new ShareTipDialog(adapter.context).show();
            return;
        }
        // A single video starts a background download under a checksum name, while the share goes
        // on with its thumbnail image.
        if (post.getMediaList().get(0).getType() == 2) {
            adapter.downloadMedia(post, false);
        }

        final File file = new File(MaterialAdapter.downloadDir, fileName);
        // The image is cached under its URL file name. When that file already exists it is shared
        // at once, with the first item's video URL as the source, which chooses between a web link
        // and a plain image.
        if (file.exists()) {
            shareInfo.filePath = MaterialAdapter.downloadDir + fileName;
            shareInfo.sourceUrl = post.getMediaList().get(0).getVideoUrl();
            adapter.handler.obtainMessage(0, shareInfo).sendToTarget();
        } else {
            Glide.with(adapter.context).load(fileUrl).asBitmap().toBytes().into(new ShareImageTarget(ShareClickListener.this, fileName, shareInfo));
        }
    }
}
