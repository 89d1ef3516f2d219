/*
 * Thread that appends the viewer's file path to its fullyDownloadedFiles list once, then saves the
 * whole list as JSON in preferences.
 */
package app.download;

import com.cyvorio.wallpapersapp.FullSizeImageViewActivity;
import com.cyvorio.wallpapersapp.MainActivity;
import com.google.gson.Gson;

/**
 * Records the shown file in "FullyDownloadedFiles", so the next visit does not download it again.
 */
public class SaveDownloadedFileThread extends Thread {
    public final FullSizeImageViewActivity activity;

    public SaveDownloadedFileThread(FullSizeImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String path = activity.imageFile.getAbsolutePath();
        // A path already listed is neither added again nor written.
        if (!activity.fullyDownloadedFiles.contains(path)) {
            activity.fullyDownloadedFiles.add(path);
            // The full list is serialised each time; apply() writes it asynchronously.
            MainActivity.preferences.edit().putString("FullyDownloadedFiles", new Gson().toJson(activity.fullyDownloadedFiles)).apply();
        }
    }
}
