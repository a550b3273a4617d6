// Stands in for the author's org.cj base library (not served by any registry): downloads a new apk.
package org.cj.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.cj.log.Logger;
import org.cj.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads UpdateInfo.getUrl() to ImageUtils.APK_PATH with a progress dialog, telling the
 * callback the progress, the end (install from APK_PATH) or the failure.
 */
public class UpdateManager {

    public interface UpdateCallback {
        /**
         * Percent downloaded, 0 to 100.
         */
        default void onProgress(int progress) {
        }

        void onDownloadComplete(int downloadId);

        void onFailure(Object message);
    }

    private static int nextId = 1;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateCallback callback;
    private UpdateInfo updateInfo;
    private ProgressDialog dialog;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Clears an older download and sets up the progress dialog.
     */
    public void prepare() {
        File apk = new File(ImageUtils.APK_PATH);
        apk.getParentFile().mkdirs();
        if (apk.exists())
            apk.delete();
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载新版本…");
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void start() {
        if (dialog == null)
            prepare();
        dialog.show();
        final int id;
        synchronized (UpdateManager.class) {
            id = nextId++;
        }
        final String url = updateInfo == null ? null : updateInfo.getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (callback != null)
                                callback.onDownloadComplete(id);
                        }
                    });
                } catch (final Exception e) {
                    Logger.getInstance().error(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
                            if (callback != null)
                                callback.onFailure(e.getMessage());
                        }
                    });
                }
            }
        }, "update-download").start();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private void fetch(String url) throws IOException {
        if (url == null || url.length() == 0)
            throw new IOException("no update url");
        File apk = new File(ImageUtils.APK_PATH);
        File part = new File(apk.getPath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code + " for " + url);
            long total = conn.getContentLength();
            if (total <= 0 && updateInfo != null)
                total = updateInfo.getSize();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        progress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        if (!part.renameTo(apk))
            throw new IOException("cannot save " + apk);
        progress(100);
    }

    private void progress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null)
                    dialog.setProgress(percent);
                if (callback != null)
                    callback.onProgress(percent);
            }
        });
    }
}
