package app.download;

import com.cyvorio.wallpapersapp.MainActivity;

/**
 * Starts the download of a preview again after the timeout thread cancelled it.
 */
public class DownloadTimeoutHandler implements Runnable {
    public final DownloadTimeoutThread thread;
    public final int index;

    public DownloadTimeoutHandler(DownloadTimeoutThread thread, int index) {
        this.thread = thread;
        this.index = index;
    }

    @Override
    public void run() {
        // index is the flat catalogue position whose download the timeout cancelled.
        MainActivity.downloadPreview(thread.activity, index);
    }
}
