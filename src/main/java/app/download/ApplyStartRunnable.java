/*
 * Runnable that calls the static showApplyingProgress for the activity it was built with, so
 * whichever thread runs it makes that call.
 */
package app.download;

import com.cyvorio.wallpapersapp.FullSizeImageViewActivity;

/**
 * Shows that the wallpaper is being applied.
 */
public class ApplyStartRunnable implements Runnable {
    public final FullSizeImageViewActivity activity;

    public ApplyStartRunnable(FullSizeImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FullSizeImageViewActivity.showApplyingProgress(activity);
    }
}
