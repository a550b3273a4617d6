// Stands in for the author's org.cj base library (not served by any registry): storage folder names.
package org.cj.config;

public class PathConfig {

    /**
     * Folder of saved downloads, under ImageUtils.basePath.
     */
    public static final String DOWNLOAD_DIR = "download/";
}
