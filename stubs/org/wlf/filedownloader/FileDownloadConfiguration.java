/*
 * Stand-in for the FileDownloader library (not served): where files go (the app's files/yxsdk on shared storage), how often a failed download is
 * tried again and the connect timeout.
 */
package org.wlf.filedownloader;

import android.content.Context;

import java.io.File;

public class FileDownloadConfiguration {
    final File saveDir;
    final int retryTimes;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        saveDir = new File(builder.context.getExternalFilesDir(null), "yxsdk");
        retryTimes = builder.retryTimes;
        connectTimeout = builder.connectTimeout;
    }

    public static class Builder {
        private final Context context;
        private int retryTimes;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder configDownloadTaskSize(int size) {
            return this;
        }

        public Builder configRetryDownloadTimes(int times) {
            retryTimes = times;
            return this;
        }

        public Builder configDebugMode(boolean debug) {
            return this;
        }

        public Builder configConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
