package app.download;

import com.cyvorio.wallpapersapp.MainActivity;

import java.io.File;
import java.util.ArrayList;

import app.adapter.WallpaperFiles;

/**
 * Groups the images from windowStart onward three at a time into list rows and then refreshes the
 * UI.
 */
public class BatchEnqueueThread extends Thread {

    public final MainActivity activity;

    public BatchEnqueueThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {

        // keep at least 1 sec between consecutive runs
        if (System.currentTimeMillis() - activity.lastBatchTime < 1000) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        activity.lastBatchTime = System.currentTimeMillis();

        // Reads j+1 and j+2, so windowEnd minus windowStart must be a multiple of 3 or the array
        // must cover the overrun.
        // The rows go into the adapter's list on the UI thread, where the list is laid out and bound.
        activity.runOnUiThread(() -> {
            for (int j = activity.windowStart; j < activity.windowEnd; j += 3) {
                // drop a trailing null placeholder before adding the next item
                if (activity.items.size() > 0
                        && activity.items.get(activity.items.size() - 1)
                        == null) {
                    activity.items.remove(
                            activity.items.size() - 1);
                }

                activity.items.add(
                        new WallpaperFiles(
                                activity.previewFiles[j],
                                activity.previewFiles[j + 1],
                                activity.previewFiles[j + 2]));
            }
        });

        activity.runOnUiThread(new BatchEnqueueUiTask(this));
    }
}
