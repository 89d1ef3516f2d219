package app.download;

import com.cyvorio.wallpapersapp.MainActivity;

/**
 * Starts one download per item from windowStart, with at most three in flight at once.
 */
public class DownloadLoopThread extends Thread {

    public final MainActivity activity;

    public DownloadLoopThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int i = activity.windowStart; i < activity.windowEnd; i++) {
            // just limiting the number of downloads running in parallel
            while (activity.downloadIds.size() > 2) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            MainActivity.downloadPreview(activity, i);
        }
    }
}
