/*
 * Shows the media items of an album, passed in the launching Intent, as a grid, and can download
 * every item of a given album into one download folder. initView reads the album extra and binds
 * its media list to the grid adapter. The download routine runs after a delay and builds one task
 * per item, pointing each item's file URL at its task's file path. As each task finishes, it
 * refreshes the grid and asks the media scanner to index the saved file.
 */
package com.selnovia.jiupifapt.ui.material;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.MediaBean;
import com.selnovia.jiupifapt.bean.MediaAlbum;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter2.ImageSelectorAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cj.config.PathConfig;
import org.cj.util.ImageUtils;
import org.cj.download.task.DownloadTask;
import org.cj.download.DownloadListener;
import org.cj.download.DownloadManager;

public class ImageSelectorActivity extends Base {
    private MediaAlbum album;
    private GridView gridView;
    private ImageSelectorAdapter imageAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("");
        // The album extra is looked up under the MediaAlbum class name and must be present,
        // because the next lines read its media list.
        album = (MediaAlbum) getIntent().getSerializableExtra(MediaAlbum.class.getName());
        gridView = (GridView) findViewById(R.id.gv);
        imageAdapter = new ImageSelectorAdapter(this, album.getMediaList());
        gridView.setAdapter(imageAdapter);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_image_selector;
    }

    /**
     * 下载相册中的文件
     */
    private void downloadAlbum(final MediaAlbum album) {
        // A Handler built with no arguments uses the calling thread's Looper, so the task list is
        // built 500 ms later on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask> mDownloads
                        = new ArrayList<DownloadTask>();
                for (final MediaBean localMedia : album.getMediaList()) {
                    DownloadTask download = new DownloadTask();
                    // Items of type 1 are fetched from their image URL; every other type is
                    // fetched from its file URL.
                    if (localMedia.getType() == 1) {
                        download.setUrl(localMedia.getImageUrl());
                    } else {
                        download.setUrl(localMedia.getFileUrl());
                    }
                    download.setSavePath(ImageUtils.basePath + PathConfig.DOWNLOAD_DIR);
                    mDownloads.add(download);
                    // Each item is pointed at its task's file path before the download runs, so
                    // the grid refreshes below already show these paths.
                    localMedia.setFileUrl(download.getFilePath());
                }
                // An album with no items only shows a toast and starts no download.
                if (mDownloads.isEmpty()) {
                    showToast(R.string.no_file_download);
                } else {
                    DownloadManager.getInstance(ImageSelectorActivity.this).download(mDownloads, new DownloadListener() {
                        // The counter belongs to this one listener and counts failed tasks as well
                        // as finished ones. It is compared against the activity's album field, not
                        // the album parameter.
                        int finishedCount = 0;

                        @Override
                        public void onStateChanged(DownloadTask download) {
                            switch (download.getState()) {
                                // finished
                                case 4:
                                    finishedCount++;
                                    imageAdapter.setItems(album.getMediaList());
                                    // A media-scanner broadcast for the file built from the task's
                                    // directory and file name lets gallery apps see the newly
                                    // saved file.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + download.getDir() + download.getFileName())));
                                    if (finishedCount == ImageSelectorActivity.this.album.getMediaList().size()) {
                                    }
                                    break;
                                // failed
                                case 5:
                                    finishedCount++;
                                    if (finishedCount == ImageSelectorActivity.this.album.getMediaList().size()) {
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        },500);
    }


}
