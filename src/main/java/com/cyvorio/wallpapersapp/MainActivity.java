/*
 * Hosts the wallpaper list. onCreate prepares the preview cache directory, shared preferences,
 * Firebase references and a RecyclerView backed by WallpaperAdapter, then starts helper threads.
 * downloadPreview fetches preview images into cacheDir one index at a time and marks each in
 * downloadedFlags. checkAllDownloaded starts one BatchEnqueueThread once every index in the
 * current window is marked. Static fields such as preferences, fullSizeUrls, imageViewOpen and
 * interstitialAd are shared with FullSizeImageViewActivity and helpers. preferences must be
 * assigned in onCreate before loadStringList or loadLinkedList runs.
 */
package com.cyvorio.wallpapersapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.util.AppUtils;
import app.download.ActivityHolder;
import app.download.BatchEnqueueThread;
import app.download.DownloadCallback;
import app.download.DownloadTimeoutThread;
import app.download.ImageSelectionListener;
import app.download.NetworkWatcherThread;
import app.download.ResumeRunnable;
import app.download.StartupThread;
import app.download.UserSetupThread;
import app.adapter.WallpaperAdapter;
import app.adapter.WallpaperFiles;
import app.rating.RatingPrompt;

import com.downloader.request.DownloadRequestBuilder;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class MainActivity extends AppCompatActivity {
    public final ArrayList<WallpaperFiles> items = new ArrayList<>();
    public WallpaperAdapter myAdapter;

    /**
     * Static and assigned in onCreate; null before that.
     */
    public static SharedPreferences preferences;
    public static LinkedList<String> previewUrls;
    /**
     * Maps each preview url to its full-size download url for FullSizeImageViewActivity.
     */
    public static HashMap<String, String> fullSizeUrls;
    public boolean isFetching = false, batchStarted = false;
    /**
     * fullyDownloadedSmallFiles holds absolute paths of finished preview files; downloadIds holds
     * request ids as strings.
     */
    public ArrayList<String> fullyDownloadedSmallFiles, downloadIds;

    public static boolean adsEnabled, imageViewOpen;
    public File cacheDir, keepDir, previewFiles[];

    public long lastBatchTime = Long.MAX_VALUE;
    /**
     * downloadedFlags, previewFiles and previewUrls share the same indexes.
     */
    public boolean isOnline = true, downloadedFlags[];
    public ConstraintLayout loadingLayout;
    public FirebaseDatabase database;
    public DatabaseReference databaseRoot;
    public ArrayList<Task<Void>> pendingTasks;
    /**
     * Half-open range [windowStart, windowEnd) checked by checkAllDownloaded.
     */
    public int windowEnd, windowStart;
    public static AdManagerInterstitialAd interstitialAd;

    /**
     * index must be valid for previewUrls, previewFiles and downloadedFlags. A cached file is
     * reused only when it exists and is recorded as fully downloaded; otherwise a request starts
     * with a timeout watcher.
     */
    public static void downloadPreview(MainActivity activity, int index) {
        // Slashes in the url can't be part of a file name
        String name;
        // Same slash scheme as the full-size viewer: "x/y" becomes "x:slashy".
        for (name = previewUrls.get(index); name.contains("/"); name = name.replace("/", ":slash")) {}
        try {
            activity.previewFiles[index] = new File(activity.cacheDir.getAbsolutePath() + "/" + name + "/");
            if (activity.previewFiles[index].exists() && activity.fullyDownloadedSmallFiles.contains(activity.previewFiles[index].getAbsolutePath())) {
                activity.downloadedFlags[index] = true;
                // A reused file counts toward the window check at once.
                activity.checkAllDownloaded();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // previewFiles[index] is null only if building the path above threw an exception, and then no
        // download starts.
        if (activity.previewFiles[index] != null) {
            long startTime = System.currentTimeMillis();
            // A one-element array lets DownloadCallback and DownloadTimeoutThread read the id that
            // is stored only after start() returns.
            int[] downloadId = new int[1];
            String url = previewUrls.get(index);
            String dirPath = activity.cacheDir.getAbsolutePath();
            // Uses the slash-free name, so the file lands at previewFiles[index].
            DownloadRequestBuilder request = new DownloadRequestBuilder(url, dirPath, name);
            downloadId[0] = request.build().start(new DownloadCallback(activity, downloadId, index, startTime));
            activity.downloadIds.add(String.valueOf(downloadId[0]));
            new DownloadTimeoutThread(activity, downloadId, index).start();
        }
    }

    public static void addPendingTask(MainActivity activity, DatabaseReference reference, String value) {
        // Keeps the Task returned by setValue so its completion can be tracked later.
        activity.pendingTasks.add(reference.setValue(value));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadingLayout = (ConstraintLayout) findViewById(R.id.main_loadingLayout);
        cacheDir = new File(getFilesDir().getAbsolutePath()+"/pre_pubg_wallpapers/");
        // Mode 0 is MODE_PRIVATE; this must run before loadStringList on the next line.
        preferences = getSharedPreferences("WallpapersPreferences", 0);
        fullyDownloadedSmallFiles = loadStringList("fullyDownloadedSmallFiles");
        database = FirebaseDatabase.getInstance();
        databaseRoot = database.getReference();
        pendingTasks = new ArrayList<>();

        if(!cacheDir.exists())
            cacheDir.mkdirs();
        RecyclerView myRecyclerView = this.findViewById(R.id.myRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new WallpaperAdapter(items, this, myRecyclerView);
        myRecyclerView.setAdapter(myAdapter);
        AppUtils.loadInterstitialAd(this);

        StartupThread startupThread = new StartupThread(this);
        startupThread.start();
        NetworkWatcherThread watcherThread = new NetworkWatcherThread(this);
        watcherThread.start();
        myAdapter.host = new ActivityHolder(this);
        myAdapter.listener = new ImageSelectionListener(this);
        DatabaseReference feedbackReference = FirebaseDatabase.getInstance().getReference().child("Feedback");
        new RatingPrompt(feedbackReference, this, 5, "Rate 5 star for your favorite wallpapers");
        UserSetupThread setupThread = new UserSetupThread(this);
        setupThread.start();

    }

    /**
     * Resolving performs a blocking DNS lookup. InetAddress.toString always contains "/", so a
     * resolved host is valid and any exception yields false.
     */
    public static boolean isValidHost(String host){
        boolean valid = true;
        try{
            InetAddress inetAddress = InetAddress.getByName(host);
            valid = (inetAddress.toString().equals("")) ? false : true;
        }
        catch (Exception e){
            valid =  false;
        }
        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int selectedId = menuItem.getItemId();
        // Opens the store page with ACTION_VIEW; with no app to handle it, a toast is shown.
        if(selectedId==R.id.moreApps){
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri
                        .parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                Log.i("More Apps Error", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        else if(selectedId==R.id.report){

        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 500 ms, then posts ResumeRunnable to the UI thread.
        Thread resumeThread = new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MainActivity.this.runOnUiThread(new ResumeRunnable(MainActivity.this));
            }
        };
        resumeThread.start();
    }

    /**
     * An empty window, where windowStart is at least windowEnd, counts as all downloaded.
     */
    public final void checkAllDownloaded(){
        boolean allDownloaded = true;
        // Only indexes from windowStart up to windowEnd are checked, so earlier items do not
        // block the batch step.
        for(int i = windowStart; i < windowEnd; i++){
            if(!downloadedFlags[i]){
                allDownloaded = false;
                break;
            }
        }
        // batchStarted makes sure the batch thread starts at most once, however many downloads
        // finish.
        if(allDownloaded && !batchStarted){
            batchStarted = true;
            BatchEnqueueThread thread = new BatchEnqueueThread(this);
            thread.start();
        }
    }

    /**
     * cacheDir and keepDir are neither deleted nor entered. Other directories are emptied
     * recursively and then removed, and a plain file is deleted directly.
     */
    public final void deleteRecursively(File file){
        if(!file.exists())
            return;
        if(file.isDirectory()){
            if(file.equals(cacheDir) || file.equals(keepDir))
                return;
            File[] list = file.listFiles();
            if(list != null){
                for( File currentFile : list){
                    if(currentFile.isDirectory()){
                        if(file.equals(cacheDir) || file.equals(keepDir))
                            return;
                        deleteRecursively(currentFile);
                    }
                    else {
                        Log.i("Deleting...", currentFile.getAbsolutePath());
                        currentFile.delete();
                    }
                }
            }
        }
        Log.i("Deleting...", file.getAbsolutePath());
        file.delete();

    }

    /**
     * Sums file lengths recursively. A path that is neither a file nor listable adds 0.
     */
    public static long folderSize(File directory) {
        if (directory.isFile())
            return directory.length();
        long length = 0;
        File[] files = directory.listFiles();
        if(files == null)
            return length;
        for (File file : files) {
            length += folderSize(file);
        }
        return length;
    }

    /**
     * A missing key gives null JSON, which Gson turns into null and then into an empty list.
     * TypeToken keeps the String element type.
     */
    public static ArrayList<String> loadStringList(String key){
        ArrayList<String> arrayList;
        Gson gsonObject = new Gson();
        String arrayListJsonString = preferences.getString(key, null);
        Type arrayListType = new TypeToken<ArrayList<String>>(){}.getType();
        arrayList = gsonObject.fromJson(arrayListJsonString, arrayListType);
        if(arrayList == null)
            arrayList = new ArrayList<>();
        return arrayList;
    }

    /**
     * Same as loadStringList but returns a LinkedList, which is the type the recent list uses.
     */
    public static LinkedList<String> loadLinkedList(String key){
        LinkedList<String> linkedList;
        Gson gsonObject = new Gson();
        String linkedListJsonString = preferences.getString(key, null);
        Type linkedListType = new TypeToken<LinkedList<String>>(){}.getType();
        linkedList = gsonObject.fromJson(linkedListJsonString, linkedListType);
        if(linkedList == null)
            linkedList = new LinkedList<>();
        return linkedList;
    }

}
