/*
 * Stand-in for the FileDownloader library (not served): one download, its url, file and sizes.
 */
package org.wlf.filedownloader;

public class DownloadFileInfo {
    private final String url;
    private final String filePath;
    volatile long fileSize;
    volatile long downloadedSize;

    DownloadFileInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }
}
