package app.download;

import android.view.View;

import com.cyvorio.wallpapersapp.FullSizeImageViewActivity;

/**
 * Decodes the wallpaper off the UI thread; loadBitmap also asks where to apply it.
 */
public class ApplyClickListener implements View.OnClickListener {
    public final FullSizeImageViewActivity activity;

    public ApplyClickListener(FullSizeImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new thread per click. loadBitmap must not touch views directly and has to post its UI
        // work back to the UI thread.
        new Thread(activity::loadBitmap).start();
    }
}
