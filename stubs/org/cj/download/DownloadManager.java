// Stands in for the author's org.cj base library (not served by any registry): downloads files over HTTP.
package org.cj.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.cj.download.task.DownloadTask;
import org.cj.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads on background threads and reports their states on the main thread.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null)
            instance = new DownloadManager();
        return instance;
    }

    public void start(final DownloadTask task, final DownloadListener listener) {
        setState(task, DownloadTask.STATE_WAITING, listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                setState(task, DownloadTask.STATE_DOWNLOADING, listener);
                try {
                    fetch(task);
                    setState(task, DownloadTask.STATE_FINISHED, listener);
                } catch (Exception e) {
                    Logger.getInstance().error(e);
                    setState(task, DownloadTask.STATE_FAILED, listener);
                }
            }
        });
    }

    public void download(List<DownloadTask> tasks, DownloadListener listener) {
        for (DownloadTask task : tasks)
            start(task, listener);
    }

    private void setState(final DownloadTask task, final int state, final DownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.setState(state);
                if (listener != null)
                    listener.onStateChanged(task);
            }
        });
    }

    /**
     * Fetches the url into a temporary file and renames it to the task's path when complete.
     */
    static void fetch(DownloadTask task) throws IOException {
        File target = new File(task.getFilePath());
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code + " for " + task.getUrl());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1)
                    out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        if (target.exists())
            target.delete();
        if (!part.renameTo(target))
            throw new IOException("cannot save " + target);
    }
}
