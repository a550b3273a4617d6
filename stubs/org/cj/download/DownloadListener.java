// Stands in for the author's org.cj base library (not served by any registry).
package org.cj.download;

import org.cj.download.task.DownloadTask;

/**
 * Told on the main thread each time a task changes state.
 */
public interface DownloadListener {
    void onStateChanged(DownloadTask task);
}
