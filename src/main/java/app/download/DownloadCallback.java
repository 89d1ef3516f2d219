/*
 * Handles the end of one preview download. It frees that download's slot in the activity's set of
 * active ids and marks the item done. Every ninth finished file, it saves the list of finished
 * paths to preferences as JSON.
 */
package app.download;

import android.content.SharedPreferences;
import android.util.Log;

import com.cyvorio.wallpapersapp.MainActivity;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DownloadCallback implements OnDownloadListener {

    public final MainActivity activity;
    /**
     * This is a one-element array read only when the download ends, so it gives the id as it
     * stands at that moment.
     */
    public final int[] downloadId;
    public final int index;
    public final long startTime;

    public DownloadCallback(MainActivity activity, int[] downloadId, int i, long startTime) {
        super();
        this.activity = activity;
        this.downloadId = downloadId;
        this.index = i;
        this.startTime = startTime;
    }

    @Override
    public void onDownloadComplete() {
        // downloaded successfully
        activity.downloadIds.remove(String.valueOf(downloadId[0]));

        activity.downloadedFlags[index] = true;

        activity.checkAllDownloaded();

        String downloadedFor = (String) MainActivity.previewUrls.get(index);
        long endTime = System.currentTimeMillis();
        Log.i("MainActivity", "Time Taken in downloading " + downloadedFor + " is " + (endTime - startTime));
        Log.i("MainActivity", "Tasks left :>" + activity.downloadIds.size());

        activity.fullyDownloadedSmallFiles.add(activity.previewFiles[index].getAbsolutePath());

        // Saves only when the count reaches 9, 18, 27 and so on; the size is at least 1 here, so
        // it never fires at zero.
        if (activity.fullyDownloadedSmallFiles.size() % 9 == 0) {
            ArrayList<String> downloadedFiles = activity.fullyDownloadedSmallFiles;
            SharedPreferences.Editor editing = MainActivity.preferences.edit();
            editing.putString("fullyDownloadedSmallFiles", new Gson().toJson(downloadedFiles));
            editing.apply();
        }
    }

    @Override
    public void onError(Error error) {
        // download failures are ignored
    }
}
