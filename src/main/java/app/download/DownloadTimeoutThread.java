/*
 * Gives one download five seconds; if its id is still in the activity's active set by then, it
 * cancels it, drops the id, logs the URL and posts DownloadTimeoutHandler to the UI thread.
 */
package app.download;

import android.util.Log;

import com.cyvorio.wallpapersapp.MainActivity;

import app.core.util.AppUtils;

public class DownloadTimeoutThread extends Thread {
    public final MainActivity activity;
    public final int[] downloadId;
    public final int index;

    public DownloadTimeoutThread(MainActivity activity, int[] downloadId, int i) {
        super();
        this.activity = activity;
        this.downloadId = downloadId;
        this.index = i;
    }

    @Override
    public void run() {
        // sleep for 5 secs
        try {
            Thread.sleep(5000);

            // A completed download has already removed its id, so this test only passes for one
            // still running.
            if (activity.downloadIds.contains(String.valueOf(this.downloadId[0]))) {
                // not yet downloaded
                AppUtils.cancelDownload(this.downloadId[0]);
                activity.downloadIds.remove(String.valueOf(this.downloadId[0]));

                Log.i("MainActivity", "Download timeout :>" + (String) MainActivity.previewUrls.get(index));

                this.activity.runOnUiThread(new DownloadTimeoutHandler(this, index));
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
