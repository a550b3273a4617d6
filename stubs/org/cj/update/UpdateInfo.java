// Stands in for the author's org.cj base library (not served by any registry): a new version of the app.
package org.cj.update;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    private String url;
    private String content;
    private String version;
    private long size;
    private int forceUpdate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * What the new version brings; read back with getContent.
     */
    public void setDescription(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 1: the update cannot be skipped.
     */
    public int getForceUpdate() {
        return forceUpdate;
    }
}
