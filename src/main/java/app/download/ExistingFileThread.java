/*
 * Thread whose only work is posting showWallpaperPreview to the UI thread, the only thread allowed
 * to touch the views.
 */
package app.download;

import com.cyvorio.wallpapersapp.FullSizeImageViewActivity;

/**
 * Shows the full-size file that an earlier visit downloaded.
 */
public class ExistingFileThread extends Thread {
    public final FullSizeImageViewActivity activity;

    public ExistingFileThread(FullSizeImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> FullSizeImageViewActivity.showWallpaperPreview(activity));
    }
}
