// Stands in for the author's org.cj base library (not served by any registry): one download and its state.
package org.cj.download.task;

import java.io.File;

/**
 * One file to fetch: url, target dir (ending with "/") and file name (the last segment of the
 * url when not set). State: 1 waiting, 2 downloading, 4 finished, 5 failed.
 */
public class DownloadTask {

    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_FAILED = 5;

    private String url;
    private String dir;
    private String fileName;
    private volatile int state;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setSavePath(String dir) {
        this.dir = dir;
    }

    public String getDir() {
        return dir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        if (fileName == null || fileName.length() == 0) {
            if (url == null)
                return null;
            String name = url;
            int q = name.indexOf('?');
            if (q >= 0)
                name = name.substring(0, q);
            return name.substring(name.lastIndexOf('/') + 1);
        }
        return fileName;
    }

    public String getFilePath() {
        return new File(dir, getFileName()).getAbsolutePath();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
