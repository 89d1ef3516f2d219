/*
 * Reads the whole catalogue with one single-value database read, then starts the preview
 * downloads. The callback keeps catalogue order in a list of preview urls and maps each preview
 * url to its full url. It publishes both into MainActivity's statics, sizes the per-preview arrays
 * to the catalogue and opens the first window. A cancelled read is ignored, so nothing is set and
 * no download starts.
 */
package app.download;

import com.cyvorio.wallpapersapp.MainActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Reads the catalogue once: each child of "Wallpapers" has a "small" preview url and a "full" url.
 * It then starts downloading the previews of the first window of 9.
 */
public class StartupThread extends Thread {

    public final MainActivity activity;

    public StartupThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The thread only registers the listener; the callback itself runs later, when the
        // database delivers.
        activity.databaseRoot.child("Wallpapers").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                LinkedList<String> previewUrls = new LinkedList<>();
                HashMap<String, String> fullSizeUrls = new HashMap<>();
                for (DataSnapshot wallpaper : snapshot.getChildren()) {
                    String small = (String) wallpaper.child("small").getValue();
                    previewUrls.add(small);
                    // A repeated preview url appears twice in the list but keeps only the last
                    // full url in the map.
                    fullSizeUrls.put(small, (String) wallpaper.child("full").getValue());
                }
                MainActivity.previewUrls = previewUrls;
                MainActivity.fullSizeUrls = fullSizeUrls;
                // Both arrays are indexed by a wallpaper's position in previewUrls.
                activity.previewFiles = new File[previewUrls.size()];
                activity.downloadedFlags = new boolean[previewUrls.size()];
                activity.downloadIds = new ArrayList<>();
                activity.windowStart = 0;
                // The window is half-open, [windowStart, windowEnd): 18 wallpapers give 0 to 9,
                // and 5 give 0 to 5.
                activity.windowEnd = Math.min(9, previewUrls.size());
                new DownloadLoopThread(activity).start();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
