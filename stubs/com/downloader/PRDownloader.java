// Stand-in for the PRDownloader library (not served here): keeps the downloads that are running so
// that they can be cancelled by id. The downloads themselves are in request/DownloadRequest.
package com.downloader;

import com.downloader.request.DownloadRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PRDownloader {
    /**
     * Not in PRDownloader: the running requests, by id.
     */
    public static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    /** Stops the download: it writes nothing more and calls no listener. */
    public static void cancel(int downloadId) {
        DownloadRequest request = RUNNING.remove(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static void cancelAll() {
        for (int downloadId : RUNNING.keySet()) {
            cancel(downloadId);
        }
    }
}
