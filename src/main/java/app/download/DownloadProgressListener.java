/*
 * PRDownloader progress callback that stores the percent on the viewer and writes it into
 * loadingText.
 */
package app.download;

import com.cyvorio.wallpapersapp.FullSizeImageViewActivity;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

/**
 * Shows how much of the full-size wallpaper has come, in percent.
 */
public class DownloadProgressListener implements OnProgressListener {
    public final FullSizeImageViewActivity activity;

    public DownloadProgressListener(FullSizeImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Progress progress) {
        // An unknown or zero total is skipped, which also avoids dividing by zero.
        if (progress.totalBytes > 0) {
            // The long product is formed before dividing, so small fractions survive: 512 of 2048
            // bytes gives 51200 / 2048 = 25.
            activity.downloadProgress = (int) (progress.currentBytes * 100 / progress.totalBytes);
            activity.loadingText.setText(activity.downloadProgress + "%");
        }
    }
}
