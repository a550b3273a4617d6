/*
 * Renders posts as cards with an icon, name, time, tag, text, optional status icon and a nested
 * media grid, plus copy, download and share actions. The extra flag decides whether the status
 * icon shows. downloadMedia queues one DownloadTask per media item into downloadDir. Sharing
 * starts in ShareClickListener and ends with a ShareInfo posted to handler, sometimes after
 * ShareImageTarget saves the image; handler then opens showShareDialog, which passes the chosen
 * platform to ShareAction. The context must be a Base activity, because toasts, activity starts
 * and shares cast it.
 */
package com.selnovia.jiupifapt.ui.adapter2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.MediaBean;
import com.selnovia.jiupifapt.bean.PostBean;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.ImagePagerActivity;
import com.selnovia.jiupifapt.utils.CircleCropTransform;
import com.selnovia.jiupifapt.widget.SimpleShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cj.download.task.DownloadTask;
import org.cj.download.DownloadListener;
import org.cj.download.DownloadManager;
import org.cj.config.PathConfig;
import org.cj.util.security.ChecksumUtil;
import org.cj.util.ImageUtils;

public class MaterialAdapter extends HolderListAdapter<PostBean, Boolean, MaterialAdapter.MaterialHolder> {
    public MaterialAdapter(Context context, List<PostBean> items, Boolean showStatus) {
        super(context, items, showStatus);
        // setCompoundDrawables draws a drawable using its own bounds, so both icons are given
        // their intrinsic size here once; without bounds they would not appear.
        expandIcon = ContextCompat.getDrawable(context, R.drawable.xx);
        expandIcon.setBounds(0, 0, expandIcon.getIntrinsicWidth(), expandIcon.getIntrinsicHeight());
        collapseIcon = ContextCompat.getDrawable(context, R.drawable.xs);
        collapseIcon.setBounds(0, 0, collapseIcon.getIntrinsicWidth(), collapseIcon.getIntrinsicHeight());
    }

    @Override
    public MaterialHolder createHolder(View itemView) {
        return new MaterialHolder(itemView);
    }

    @Override
    public View inflateItemView(int position) {
        return inflater.inflate(R.layout.item_material, null);
    }

    private Drawable expandIcon;
    private Drawable collapseIcon;

    @Override
    public void bindHolder(final MaterialHolder holder, int position) {
        final PostBean post = getItem(position);
        holder.nameView.setText(post.getName());
        holder.timeView.setText(post.getTime());
        holder.tagView.setText(post.getTagName());
        holder.contentView.setText(post.getContent());
        // extra is unboxed here, so the adapter must be built with a non-null flag.
        holder.statusView.setVisibility(extra ? View.VISIBLE : View.GONE);
        // The post status becomes the drawable level, which picks the state image the icon shows.
        holder.statusView.setImageLevel(post.getStatus());
        Glide.with(context).load(post.getIcon())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
                .placeholder(R.mipmap.ic_launcher).into(holder.iconView);

        // A new grid adapter is made on every bind, so the nested grid always shows this post's
        // media; its tile size is read from the grid's current width.
        GridImageAdapter gridAdapter = new GridImageAdapter(context, post.getMediaList(), holder.mediaGrid);
        holder.mediaGrid.setAdapter(gridAdapter);
        holder.mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Inside this callback, position is the tapped tile in the grid, not the post's row.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gathers every image URL and notes whether any item is a video. If one is, the
                // first item's video URL plays in an external player whichever tile was tapped.
                // Otherwise the image pager opens at the tapped index. Example: for tiles [image,
                // video], tapping tile 0 still plays item 0's video URL.
                ArrayList<String> strings = new ArrayList<>();
                boolean hasVideo = false;
                for (MediaBean bean : post.getMediaList()) {
                    strings.add(bean.getImageUrl());
                    if (bean.getType() == 2) {
                        hasVideo = true;
                    }
                }
                if (hasVideo && !post.getMediaList().isEmpty()) {
                    Uri uri = Uri.parse(post.getMediaList().get(0).getVideoUrl().trim());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity context.
                    // A missing video player is caught and ignored, so the tap then does nothing.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_urls", strings);
                    ((Base) context).startActivityForResult(intent, 200);
                }
            }
        });

        holder.copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the post text to the system clipboard, or shows a toast when there is no
                // text to copy.
                if (TextUtils.isEmpty(post.getContent())) {
                    ((Base) context).showToast("该素材无可复制的介绍");
                } else {
                    ((ClipboardManager) context.getSystemService((Context.CLIPBOARD_SERVICE))).setText(post.getContent());
                    ((Base) context).showToast("已复制到剪贴板");
                }
            }
        });

        // The post-level media type, not the items, picks the button label and the empty-list
        // message; type 2 means video.
        final boolean videoFlag = post.getMediaType() == 2;
        holder.downloadView.setText(videoFlag ? "下载视频" : "下载图片");
        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.getMediaList().isEmpty()) {
                    ((Base) context).showToast(videoFlag ? "该素材无可下载的视频" : "该素材无可下载的图片");
                } else {
                    ((ClipboardManager) context.getSystemService((Context.CLIPBOARD_SERVICE))).setText(post.getContent());
                    // The post text is also copied just above, then downloads run with progress
                    // toasts on.
                    downloadMedia(post, true);
                }
            }
        });

        holder.shareView.setOnClickListener(new ShareClickListener(this, post));

        // Rows are recycled, so every bind resets the toggle to its collapsed label and icon
        // before measuring.
        holder.openView.setText(R.string.open);
        holder.openView.setCompoundDrawables(null, null, expandIcon, null);
        // Posted so it runs after layout, when getLineCount reflects wrapping. More than six lines
        // clamps the text to six and shows the toggle, but only while the toggle reads "open", so
        // an expanded row stays expanded. Example: eight lines show six plus the toggle; four
        // lines hide the toggle.
        holder.contentView.post(new Runnable() {
            private static final int MAX_LINES = 6;

            @Override
            public void run() {
                if (holder.contentView.getLineCount() > MAX_LINES) {
                    if (holder.openView.getText().toString().equals(getString(R.string.open))) {
                        holder.contentView.setMaxLines(MAX_LINES);
                    }
                    holder.openView.setVisibility(View.VISIBLE);
                } else {
                    holder.openView.setVisibility(View.GONE);
                }
            }
        });

        holder.openView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // State is read from the toggle's label. "open" expands the text by lifting the
                // line limit with setSingleLine(false) and switches to the collapse icon;
                // otherwise the text clamps back to six lines.
                if (holder.openView.getText().toString().equals(getString(R.string.open))) {
                    holder.openView.setText(R.string.close);
                    holder.contentView.setSingleLine(false);
                    holder.openView.setCompoundDrawables(null, null, collapseIcon, null);
                } else {
                    holder.openView.setText(R.string.open);
                    holder.contentView.setMaxLines(6);
                    holder.openView.setCompoundDrawables(null, null, expandIcon, null);
                }
            }
        });
    }

    /**
     * Waits 500 ms on a Handler bound to the calling thread's looper, so this must be called from
     * a thread that has one, such as the UI thread. showToast turns the start, empty and finished
     * toasts on or off; the media scan runs either way.
     */
    void downloadMedia(final PostBean post, final boolean showToast) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final List tasks = new ArrayList<>();
                int i = 0;
                for (MediaBean media : post.getMediaList()) {
                    DownloadTask task = new DownloadTask();
                    // Type 1 items download their image URL; every other type downloads the video
                    // URL.
                    if (media.getType() == 1) {
                        task.setUrl(media.getImageUrl());
                    } else {
                        task.setUrl(media.getVideoUrl());
                    }
                    task.setSavePath(downloadDir);
                    // Names are a checksum of the current millis plus the item index, such as
                    // "<millis>_0" and "<millis>_1", so files in one batch stay distinct even
                    // within the same millisecond.
                    task.setFileName(ChecksumUtil.encrypt(System.currentTimeMillis() + "_" + i));
                    tasks.add(task);
                    i++;
                }
                File f = new File(downloadDir);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // The empty-batch toast and return apply only when toasts are on; a silent call
                // with no media still passes an empty list to the manager.
                if (showToast && tasks.isEmpty()) {
                    ((Base) context).showToast(R.string.no_file_download);
                    return;
                }

                if (showToast) {
                    ((Base) context).showToast(R.string.start_download);
                }
                DownloadManager.getInstance(context).download(tasks, new DownloadListener() {
                    // Counts finished tasks for this batch, and the completion toast fires when
                    // the count reaches the task total: with three tasks, on the third finish.
                    // Other states are ignored.
                    int count;

                    @Override
                    public void onStateChanged(DownloadTask download) {
                        switch (download.getState()) {
                            // 下载完成
                            case DownloadTask.STATE_FINISHED:
                                count++;
                                if (count == tasks.size() && showToast) {
                                    ((Base) context).showToast("下载完成，已保存至" + PathConfig.DOWNLOAD_DIR);
                                }
                                // Each finished file is announced to the media scanner through a
                                // file URI built from its directory plus its name, so galleries
                                // can list it.
                                context.sendBroadcast((new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse((new StringBuilder("file://")).append(download.getDir()).append(download.getFileName()).toString()))));
                                break;
                        }

                    }
                });
            }
        }, 500);
    }

    /**
     * Carries one share request: the text, the local path of the image to attach, and a source URL
     * used as a web link when set. Fields left null select a text-only or image-only share.
     */
    class ShareInfo {
        String text, filePath, sourceUrl;
    }

    /**
     * Created with the adapter on its thread's looper. ShareClickListener and ShareImageTarget
     * post a ShareInfo as msg.obj, and each message opens the share dialog on that thread.
     * Returning false lets the Handler's own empty handleMessage run too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showShareDialog((ShareInfo) msg.obj);
            return false;
        }
    });

    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            ((Base) context).showToast(true, "分享成功");
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            ((Base) context).showToast(" 分享失败啦");
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            ((Base) context).showToast(" 分享取消了");
        }
    };

    private void showShareDialog(final ShareInfo shareInfo) {
        new SimpleShareDialog(context, new SimpleShareDialog.OnShareListener() {
            @Override
            public void onShare(int type) {
                // Only the two dialog choices map to platforms; any other result returns without
                // sharing or showing a toast.
                final com.umeng.socialize.bean.SHARE_MEDIA platform;
                switch (type) {
                    case SimpleShareDialog.WEIXIN:
                        platform = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
                        break;
                    case SimpleShareDialog.FRIEND:
                        platform = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    default:
                        return;
                }
                // With no file path, only the text is shared. With a source URL, a web link is
                // shared with the local image as its thumbnail, and on WEIXIN the title and
                // empty-text fallback description differ from the circle share. With a file but no
                // source URL, the image is shared together with the text.
                if (TextUtils.isEmpty(shareInfo.filePath)) {
                    new ShareAction((Activity) context).setPlatform(platform)
                            .setCallback(shareListener).withText(shareInfo.text).share();
                } else {
                    if (!TextUtils.isEmpty(shareInfo.sourceUrl)) {
                        com.umeng.socialize.media.UMWeb webpage = new com.umeng.socialize.media.UMWeb(shareInfo.sourceUrl);
                        com.umeng.socialize.media.UMImage videoFile = new com.umeng.socialize.media.UMImage(context, "file://" + shareInfo.filePath);
                        webpage.setThumb(videoFile);
                        webpage.setTitle(platform == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN ? "分享视频" : "示例商城-身边的酒水订货专家");
                        webpage.setDescription(platform == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN ? TextUtils.isEmpty(shareInfo.text) ? "示例商城-身边的酒水订货专家" : shareInfo.text : shareInfo.text);
                        new ShareAction((Activity) context).setPlatform(platform)
                                .setCallback(shareListener).withMedia(webpage).share();
                    } else {
                        new ShareAction((Activity) context).setPlatform(platform).setCallback(shareListener)
                                .withMedia(new com.umeng.socialize.media.UMImage(context, "file://" + shareInfo.filePath))
                                .withText(shareInfo.text).share();
                    }
                }
                // ShareClickListener copies the text to the clipboard before sharing, so the user
                // is asked to paste it by hand.
                if (!TextUtils.isEmpty(shareInfo.text)) {
                    ((Base) context).showToast("请手动粘贴文字");
                }
            }
        }).show();
    }

    /**
     * Looks up every child view once, when the row is first inflated; getView then keeps this
     * holder as the row's tag.
     */
    public class MaterialHolder extends BaseViewHolder {

        public MaterialHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            tagView = (TextView) v.findViewById(R.id.tv_tag);
            contentView = (TextView) v.findViewById(R.id.tv_content);
            openView = (TextView) v.findViewById(R.id.tv_open);
            iconView = (ImageView) v.findViewById(R.id.iv_icon);
            statusView = (ImageView) v.findViewById(R.id.iv_status);
            copyView = (TextView) v.findViewById(R.id.tv_copy);
            downloadView = (TextView) v.findViewById(R.id.tv_download);
            shareView = (TextView) v.findViewById(R.id.tv_share);
            mediaGrid = (GridView) v.findViewById(R.id.gv);
        }

        TextView nameView;
        TextView timeView;
        TextView tagView;
        TextView contentView;
        TextView openView;
        ImageView iconView;
        ImageView statusView;
        GridView mediaGrid;
        TextView copyView;
        TextView downloadView;
        TextView shareView;
    }


    /**
     * Static base path plus the download folder. downloadMedia, ShareClickListener and
     * ShareImageTarget all write or look up files here, joining names by plain string
     * concatenation.
     */
    public static String downloadDir = ImageUtils.basePath + PathConfig.DOWNLOAD_DIR;
}
