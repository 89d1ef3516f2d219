/*
 * Runnable that opens a Material item dialog listing the given choices and applies the wallpaper
 * to the picked target; it also wraps cancelling all downloads.
 */
package app.download;

import com.cyvorio.wallpapersapp.FullSizeImageViewActivity;
import com.downloader.PRDownloader;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Asks where the wallpaper goes (0 home, 1 lock, 2 both) and applies it there.
 */
public class DownloadHelper implements Runnable {
    public final FullSizeImageViewActivity activity;
    public final CharSequence[] choices;

    public DownloadHelper(FullSizeImageViewActivity activity, CharSequence[] choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public void run() {
        // The picked item's index goes straight to applyWallpaper, so the order of the choices
        // decides the target.
        new MaterialAlertDialogBuilder(activity)
                .setItems(choices, (dialog, which) -> activity.applyWallpaper(which))
                .show();
    }

    public static void cancelAll() {
        // Cancels every PRDownloader request, not just this viewer's.
        PRDownloader.cancelAll();
    }
}
