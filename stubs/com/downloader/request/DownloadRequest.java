// Stand-in for PRDownloader's request (not served here): a real HTTP download on a worker thread
// into dirPath/fileName (through a ".temp" file, so the file is there only once it is whole), with
// progress, completion and error on the main looper.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener progressListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        // The id here is a new counter value on each start, unlike PRDownloader, which derives it
        // from url, dirPath and fileName, so starting the same download twice there gives the same
        // id.
        int downloadId = NEXT_ID.incrementAndGet();
        PRDownloader.RUNNING.put(downloadId, this);
        new Thread(() -> download(downloadId, listener), "download-" + downloadId).start();
        return downloadId;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    private void download(int downloadId, OnDownloadListener listener) {
        File temp = new File(dirPath, fileName + ".temp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (cancelled) {
                return;
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            long written = 0;
            new File(dirPath).mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16384];
                for (int read = in.read(buffer); read != -1 && !cancelled; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                    written += read;
                    Progress progress = new Progress(written, total);
                    mainHandler.post(() -> {
                        if (!cancelled && progressListener != null) {
                            progressListener.onProgress(progress);
                        }
                    });
                }
            }
            if (cancelled) {
                return;
            }
            if (total >= 0 && written != total) {
                throw new IOException("Connection closed after " + written + " of " + total + " bytes of " + url);
            }
            if (!temp.renameTo(new File(dirPath, fileName))) {
                throw new IOException("Could not move " + temp + " into place");
            }
            mainHandler.post(() -> {
                if (PRDownloader.RUNNING.remove(downloadId) != null) {
                    listener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            mainHandler.post(() -> {
                if (PRDownloader.RUNNING.remove(downloadId) != null) {
                    listener.onError(new Error(e));
                }
            });
        } finally {
            temp.delete();
        }
    }
}
