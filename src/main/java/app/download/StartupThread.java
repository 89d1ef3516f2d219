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
        activity.configLoader.child("Wallpapers").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                LinkedList<String> folderNames = new LinkedList<>();
                HashMap<String, String> fileNameMap = new HashMap<>();
                for (DataSnapshot wallpaper : snapshot.getChildren()) {
                    String small = (String) wallpaper.child("small").getValue();
                    folderNames.add(small);
                    fileNameMap.put(small, (String) wallpaper.child("full").getValue());
                }
                MainActivity.folderNames = folderNames;
                MainActivity.fileNameMap = fileNameMap;
                activity.imageDirs = new File[folderNames.size()];
                activity.downloadedFlags = new boolean[folderNames.size()];
                activity.downloadIds = new ArrayList<>();
                activity.firstPending = 0;
                activity.itemCount = Math.min(9, folderNames.size());
                new DownloadLoopThread(activity).start();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
