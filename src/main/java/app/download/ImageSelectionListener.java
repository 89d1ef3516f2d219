package app.download;

import android.content.Intent;

import com.cyvorio.wallpapersapp.FullSizeImageViewActivity;
import com.cyvorio.wallpapersapp.MainActivity;

/**
 * Opens the viewer for the wallpaper at a flat index of the grid.
 */
public class ImageSelectionListener {
    public final MainActivity activity;

    public ImageSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * flatIndex counts wallpapers, not rows. With three per row, row 2 column 1 is 2 * 3 + 1 = 7.
     */
    public void onImageSelected(int flatIndex) {
        MainActivity.imageViewOpen = true;
        Intent intent = new Intent(activity, FullSizeImageViewActivity.class);
        // The preview url is also the key of MainActivity.fullSizeUrls, so the full-size url can
        // be found from it.
        intent.putExtra("url", MainActivity.previewUrls.get(flatIndex));
        activity.startActivity(intent);
    }
}
