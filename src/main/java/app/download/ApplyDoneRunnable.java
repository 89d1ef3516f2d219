/*
 * Runnable that ends the applying state on the full-size viewer: it restores the image, hides the
 * loading layout and gives the window its touches back.
 */
package app.download;

import android.view.View;
import android.view.WindowManager;

import com.cyvorio.wallpapersapp.FullSizeImageViewActivity;

/**
 * Undoes showApplyingProgress and tells the result, unless an interstitial is showing: then
 * onResume tells it.
 */
public class ApplyDoneRunnable implements Runnable {
    public final FullSizeImageViewActivity activity;

    public ApplyDoneRunnable(FullSizeImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fullSizeImageView.setAlpha(1f);
        activity.loadingLayout.setVisibility(View.INVISIBLE);
        // Without this the window keeps ignoring every touch after the wallpaper is set.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Set before the result check, whether or not the result is shown here.
        activity.alreadyApplied = true;
        if (!activity.interstitialShown) {
            activity.showApplyResult(activity.wallpaperApplied);
        }
    }
}
