/*
 * Stand-in for the FileDownloader library (not served): downloads each url over HttpURLConnection on a
 * thread of its own into the configured folder, resuming a partial file where the server honours
 * Range, and tells the registered listeners each state on the main thread. A failed attempt is
 * tried again as often as configured; pause stops a download, start carries it on.
 */
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared static maps tie the calls together. files keeps each url's DownloadFileInfo until
 * delete, so detect reports a url already started as existing. running holds the worker thread of
 * each url under way, so createAndStart skips a url that is already running, and pause interrupts
 * that worker. start, detect and each download read configuration, so init must run first. A
 * worker that sees the interrupt between reads reports paused. Only network-denied and timeout
 * failures are tried again, up to retryTimes. Progress is reported once 200 ms have passed since
 * the last report, or when the last byte arrives.
 */
public class FileDownloader {
    private static FileDownloadConfiguration configuration;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final List<OnFileDownloadStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<OnDownloadFileChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, DownloadFileInfo> files = new ConcurrentHashMap<>();
    private static final Map<String, Thread> running = new ConcurrentHashMap<>();

    public static void init(FileDownloadConfiguration config) {
        configuration = config;
    }

    public static boolean isInit() {
        return configuration != null;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        statusListeners.add(listener);
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        statusListeners.remove(listener);
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        changeListeners.add(listener);
    }

    public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        changeListeners.remove(listener);
    }

    private static String fileName(String url) {
        String path = url.replaceAll("[?#].*", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download" : name;
    }

    public static void start(String url) {
        createAndStart(url, configuration.saveDir.getPath(), fileName(url));
    }

    public static void reStart(String url) {
        pause(url);
        start(url);
    }

    public static synchronized void createAndStart(final String url, String saveDir, String fileName) {
        if (running.containsKey(url)) {
            return;
        }
        DownloadFileInfo info = files.get(url);
        if (info == null) {
            info = new DownloadFileInfo(url, new File(saveDir, fileName).getPath());
            files.put(url, info);
            final DownloadFileInfo created = info;
            main.post(new Runnable() {
                public void run() {
                    for (OnDownloadFileChangeListener l : changeListeners) {
                        l.onDownloadFileCreated(created);
                    }
                }
            });
        }
        final DownloadFileInfo file = info;
        Thread worker = new Thread(new Runnable() {
            public void run() {
                download(file);
            }
        }, "download " + fileName);
        running.put(url, worker);
        tell(file, "waiting", null);
        worker.start();
    }

    public static void pause(String url) {
        Thread worker = running.remove(url);
        if (worker != null) {
            worker.interrupt();
        }
    }

    public static void pauseAll() {
        for (String url : running.keySet()) {
            pause(url);
        }
    }

    public static void delete(String url, boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        pause(url);
        final DownloadFileInfo info = files.remove(url);
        if (info == null) {
            listener.onDeleteDownloadFileFailed(null, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("no download of " + url));
            return;
        }
        listener.onDeleteDownloadFilePrepared(info);
        if (deleteDownloadedFile) {
            new File(info.getFilePath()).delete();
        }
        listener.onDeleteDownloadFileSuccess(info);
        for (OnDownloadFileChangeListener l : changeListeners) {
            l.onDownloadFileDeleted(info);
        }
    }

    /** Asks the server for the file's size; a url already known is reported as existing. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        if (files.containsKey(url)) {
            listener.onDetectUrlFileExist(url);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("HEAD");
                    final long size = connection.getContentLengthLong();
                    connection.disconnect();
                    main.post(new Runnable() {
                        public void run() {
                            listener.onDetectNewDownloadFile(url, fileName(url), configuration.saveDir.getPath(), size);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(e));
                        }
                    });
                }
            }
        }).start();
    }

    private static void download(DownloadFileInfo file) {
        try {
            for (int attempt = 0; ; attempt++) {
                try {
                    transfer(file);
                    tell(file, "completed", null);
                    return;
                } catch (InterruptedException e) {
                    tell(file, "paused", null);
                    return;
                } catch (FileDownloadStatusFailReason reason) {
                    boolean network = FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(reason.getType())
                            || FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(reason.getType());
                    if (!network || attempt >= configuration.retryTimes) {
                        tell(file, "failed", reason);
                        return;
                    }
                    tell(file, "retrying", attempt + 1);
                }
            }
        } finally {
            running.remove(file.getUrl());
        }
    }

    private static void transfer(DownloadFileInfo file) throws InterruptedException, FileDownloadStatusFailReason {
        String url = file.getUrl();
        tell(file, "preparing", null);
        File target = new File(file.getFilePath());
        try {
            target.getParentFile().mkdirs();
            long have = target.exists() ? target.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(configuration.connectTimeout);
            connection.setReadTimeout(configuration.connectTimeout);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileDownloadStatusFailReason(url, FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST, new FileNotFoundException(url));
            }
            if (status >= 400) {
                throw new FileDownloadStatusFailReason(url, FileDownloadStatusFailReason.TYPE_UNKNOWN, new IOException("HTTP " + status));
            }
            boolean append = status == HttpURLConnection.HTTP_PARTIAL;
            file.downloadedSize = append ? have : 0;
            file.fileSize = file.downloadedSize + connection.getContentLengthLong();
            tell(file, "prepared", null);
            long started = System.currentTimeMillis();
            long startSize = file.downloadedSize;
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[8192];
                long lastTold = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException full) {
                        throw new FileDownloadStatusFailReason(url, FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL, full);
                    }
                    file.downloadedSize += n;
                    long now = System.currentTimeMillis();
                    if (now - lastTold >= 200 || file.downloadedSize == file.fileSize) {
                        lastTold = now;
                        float speed = (file.downloadedSize - startSize) / Math.max(1f, (now - started) / 1000f);
                        tell(file, "downloading", speed);
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException | IllegalArgumentException e) {
            throw new FileDownloadStatusFailReason(url, FileDownloadStatusFailReason.TYPE_URL_ILLEGAL, e);
        } catch (SocketTimeoutException e) {
            throw new FileDownloadStatusFailReason(url, FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT, e);
        } catch (UnknownHostException | ConnectException e) {
            throw new FileDownloadStatusFailReason(url, FileDownloadStatusFailReason.TYPE_NETWORK_DENIED, e);
        } catch (IOException e) {
            throw new FileDownloadStatusFailReason(url, FileDownloadStatusFailReason.TYPE_UNKNOWN, e);
        }
    }

    private static void tell(final DownloadFileInfo file, final String state, final Object extra) {
        main.post(new Runnable() {
            public void run() {
                for (OnFileDownloadStatusListener l : statusListeners) {
                    switch (state) {
                        case "waiting": l.onFileDownloadStatusWaiting(file); break;
                        case "retrying": l.onFileDownloadStatusRetrying(file, (Integer) extra); break;
                        case "preparing": l.onFileDownloadStatusPreparing(file); break;
                        case "prepared": l.onFileDownloadStatusPrepared(file); break;
                        case "downloading": l.onFileDownloadStatusDownloading(file, (Float) extra,
                                (long) ((file.getFileSizeLong() - file.getDownloadedSizeLong()) / Math.max(1f, (Float) extra))); break;
                        case "paused": l.onFileDownloadStatusPaused(file); break;
                        case "completed": l.onFileDownloadStatusCompleted(file); break;
                        default: l.onFileDownloadStatusFailed(file.getUrl(), file, (FileDownloadStatusFailReason) extra);
                    }
                }
                if (state.equals("downloading")) {
                    for (OnDownloadFileChangeListener l : changeListeners) {
                        l.onDownloadFileUpdated(file, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
                    }
                }
            }
        });
    }
}
