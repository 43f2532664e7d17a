/*
 * Stand-in for the FileDownloader library (not served): told what a url's file is before it is downloaded.
 */
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(Throwable cause) {
            super(cause);
        }
    }
}
