// Stand-in for PRDownloader's progress listener (not served here).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
