/*
 * Shows one wallpaper at full size and applies it as the device wallpaper. onCreate maps the
 * preview url from the intent to a download url through MainActivity.fullSizeUrls and derives a
 * local file from it. It then either reuses a finished file through ExistingFileThread or
 * downloads it with a five-second stall watchdog. When the download completes,
 * showWallpaperPreview loads the file into the image view with Glide, shows the apply button and
 * starts SaveDownloadedFileThread. applyWallpaper may first show an interstitial ad, then sets
 * wallpaperBitmap through WallpaperManager on a worker thread and moves the image url to the head
 * of a recent list kept in shared preferences. Most state is held in public fields that helper
 * classes in app.download read and write.
 */
package com.cyvorio.wallpapersapp;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.util.AppUtils;
import app.download.ApplyClickListener;
import app.download.ApplyDoneRunnable;
import app.download.ApplyStartRunnable;
import app.download.DownloadHelper;
import app.download.DownloadProgressListener;
import app.download.ExistingFileThread;
import app.download.InterstitialListener;
import app.download.SaveDownloadedFileThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FullSizeImageViewActivity extends AppCompatActivity {
    public ImageView fullSizeImageView;
    public MaterialAlertDialogBuilder dialogBuilder;
    public File imageFile;
    public LinearLayout loadingLayout;
    public MaterialButton applyButton;
    /**
     * Replaced by a fresh AtomicBoolean on each applyWallpaper call and set by its worker thread;
     * stays null until the first apply.
     */
    public AtomicBoolean wallpaperApplied;
    public String imageUrl, downloadUrl, fileName;
    public ArrayList<String> fullyDownloadedFiles;
    public TextView loadingText;
    /**
     * Cleared at each apply and set by showApplyResult, so onResume shows the result toast at most
     * once per apply.
     */
    public boolean resultShown;
    /**
     * Read once when the class loads; it gates the flag-based setBitmap overload, which needs API
     * level N (24).
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public Bitmap wallpaperBitmap;
    /**
     * downloadId is -1 while no request has started. targetScreen keeps the last target passed to
     * applyWallpaper. The watchdog in startDownload reads downloadProgress, which stays 0 until it
     * is updated elsewhere.
     */
    public int downloadId, targetScreen, downloadProgress = 0;
    /**
     * interstitialShown becomes true once applyWallpaper shows an ad; alreadyApplied is only read
     * in this class.
     */
    public boolean interstitialShown = false, alreadyApplied = false;

    public FullSizeImageViewActivity() {
        super();
        downloadId = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_size_image_view);
        // Lets the window extend past the screen decorations, so the image can fill the whole
        // display.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        loadingLayout = (LinearLayout) this.findViewById(R.id.loadingLayout);
        applyButton = (MaterialButton) this.findViewById(R.id.applyButton);
        loadingText = (TextView) this.findViewById(R.id.loadingTextView);
        AppUtils.loadInterstitialAd(this);
        imageUrl = getIntent().getStringExtra("url");
        // The "url" extra must be a key of MainActivity.fullSizeUrls, because the value found here
        // is logged and turned into the file name below.
        downloadUrl = MainActivity.fullSizeUrls.get(imageUrl);
        Log.i("url", imageUrl);
        Log.i("url", downloadUrl);
        File imgFilesDir = new File(getFilesDir().getAbsolutePath()+"/pubg_wallpapers/");
        // Slashes in the url can't be part of a file name
        fileName = downloadUrl;
        // Example: "a/b/c" becomes "a:slashb:slashc". replace already changes every slash, so the
        // loop ends after one pass.
        while(fileName.contains("/")){
            fileName = fileName.replace("/", ":slash");
        }
        if(!imgFilesDir.exists())
            imgFilesDir.mkdirs();
        // File normalization drops the trailing slash, so this names a plain file inside
        // imgFilesDir.
        imageFile = new File(imgFilesDir.getAbsolutePath()+"/"+fileName+"/");

        fullSizeImageView = this.findViewById(R.id.fullSizeImageView);
        fullyDownloadedFiles = MainActivity.loadStringList("FullyDownloadedFiles");
        // The file is reused only when its path is recorded in FullyDownloadedFiles and it exists
        // on disk. An unrecorded file, such as a partial download, is fetched again.
        if(fullyDownloadedFiles.contains(imageFile.getAbsolutePath()) && imageFile.exists())
            new ExistingFileThread(this).start();
        else {
            startDownload(downloadUrl);
        }
        applyButton.setOnClickListener(new ApplyClickListener(this));

    }
    /**
     * The request writes into imageFile's parent directory under fileName, so the result lands at
     * imageFile. Each call starts its own watchdog, and a restart calls this method again.
     * Restarts therefore chain every five seconds until progress arrives or the activity is
     * finishing.
     */
    public final void startDownload(String url) {
        DownloadRequestBuilder request = new DownloadRequestBuilder(url, imageFile.getParent(), fileName);
        DownloadRequest downloadRequest = request.build();
        downloadRequest.setOnProgressListener(new DownloadProgressListener(this));
        // An error is shown in the loading text; the five-second watchdog below starts a new
        // attempt only while no progress has come.
        downloadId = downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                showWallpaperPreview(FullSizeImageViewActivity.this);
            }

            @Override
            public void onError(Error error) {
                loadingText.setText("Something is wrong. Try again later!");
            }
        });
        // Restart the download if no progress was made after five seconds
        new Thread(){
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the stall check runs at once.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only the value 0 counts as a stall, so one progress update is enough to stop any
                // further restarts; none starts once the viewer is closing.
                if(downloadProgress == 0 && !isFinishing()){
                    Log.i("Downloading ", "Restarted :>"+downloadUrl);
                    // The stalled request is cancelled before the new one overwrites downloadId.
                    AppUtils.cancelDownload(downloadId);
                    startDownload(url);
                }
            }
        }.start();

    }
    /**
     * Does nothing once MainActivity.imageViewOpen is false, which onBackPressed sets, so a late
     * completion does not touch a closing viewer. Any exception from Glide or the views is printed
     * and swallowed.
     */
    public static void showWallpaperPreview(FullSizeImageViewActivity context){
        if(MainActivity.imageViewOpen){
            try {
                context.loadingLayout.setVisibility(View.INVISIBLE);
                RequestManager requestManager = Glide.get(context).getRequestManagerRetriever().get(context);
                RequestBuilder<Drawable> requestBuilder = requestManager.as(Drawable.class).load(context.imageFile);
                requestBuilder.into(context.fullSizeImageView);
                context.applyButton.setVisibility(View.VISIBLE);
                // Starts only after the preview and button are shown.
                SaveDownloadedFileThread saveThread = new SaveDownloadedFileThread(context);
                saveThread.start();
            }
            catch (Exception e){e.printStackTrace();}
        }
    }
    /**
     * where selects the target. -1 uses the plain setBitmap, 0 the home screen (FLAG_SYSTEM), 1
     * the lock screen (FLAG_LOCK) and any other value both. Below API N only -1 sets anything.
     * Example: where 1 on API 23 makes no call, so wallpaperApplied stays false.
     */
    public final void applyWallpaper(final int where) {
        wallpaperApplied = new AtomicBoolean(false);
        resultShown = false;
        // A repeated request for the same target returns before any ad or thread.
        if(alreadyApplied && targetScreen == where){
            Toast.makeText(this, "Wallpaper already applied", Toast.LENGTH_SHORT).show();
            return;
        }
        targetScreen = where;
        InterstitialAd mInterstitialAd = MainActivity.interstitialAd;
        if (mInterstitialAd != null) {
            mInterstitialAd.setImmersiveMode(true);
            MainActivity.interstitialAd.setFullScreenContentCallback(new InterstitialListener(this));
            // The worker thread below starts right after show() and does not wait for the ad to
            // close.
            MainActivity.interstitialAd.show(this);
            interstitialShown = true;
        } else {
            Log.d("AdInterstitial", "The interstitial ad wasn't ready yet.");
        }

        final int screen = where;
        Thread applyWallpaperThread = new Thread() {
            @Override
            public void run() {
                try {
                    // View changes are posted to the UI thread because this code runs on a worker
                    // thread.
                    FullSizeImageViewActivity.this.runOnUiThread(new ApplyStartRunnable(FullSizeImageViewActivity.this));
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(FullSizeImageViewActivity.this);
                    if(screen == -1)
                        wallpaperManager.setBitmap(wallpaperBitmap);
                    else if(screen == 0){
                        if (sdkVersion >= Build.VERSION_CODES.N)
                            wallpaperManager.setBitmap(wallpaperBitmap, null, false, WallpaperManager.FLAG_SYSTEM);
                    }
                    else if(screen == 1){
                        if (sdkVersion >= Build.VERSION_CODES.N)
                            wallpaperManager.setBitmap(wallpaperBitmap, null, false, WallpaperManager.FLAG_LOCK);
                    }
                    else {
                        if (sdkVersion >= Build.VERSION_CODES.N)
                            wallpaperManager.setBitmap(wallpaperBitmap, null, false, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                    }
                    // Reached only if setBitmap did not throw. An exception leaves the flag false,
                    // and then no recent-list update happens.
                    wallpaperApplied.set(screen == -1 || sdkVersion >= Build.VERSION_CODES.N);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // Posted whether or not the apply succeeded.
                FullSizeImageViewActivity.this.runOnUiThread(new ApplyDoneRunnable(FullSizeImageViewActivity.this));
                if(wallpaperApplied.get()) {
                    // Move the applied wallpaper to the front of the recent list
                    LinkedList<String> linkedList = MainActivity.loadLinkedList("referencesLinkedList");
                    // Removing before inserting at index 0 keeps each url once. Example: [b, a, c]
                    // applying a gives [a, b, c].
                    linkedList.remove(imageUrl);
                    linkedList.add(0, imageUrl);
                    SharedPreferences.Editor preferenceEdit = MainActivity.preferences.edit();
                    // The list is stored as Gson JSON under the same key that loadLinkedList
                    // reads, and apply() writes asynchronously.
                    preferenceEdit.putString("referencesLinkedList", new Gson().toJson(linkedList));
                    preferenceEdit.apply();
                }
            }
        };
        applyWallpaperThread.start();
    }

    /**
     * Dims the image to 60% opacity and shows the loading layout with the applying text.
     * FLAG_NOT_TOUCHABLE blocks all touch input on the window, and nothing in this class clears
     * it.
     */
    public static void showApplyingProgress(FullSizeImageViewActivity context){
        Log.i("applyingProgress", "Showing");
        context.fullSizeImageView.setAlpha((float) 0.6);
        context.loadingText.setText(R.string.applying_wallpaer);
        context.loadingLayout.setVisibility(View.VISIBLE);
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    @Override
    public void onBackPressed() {
        // Cancels the helper's downloads and the current request before leaving, and clears
        // imageViewOpen so showWallpaperPreview ignores a completion that comes later.
        DownloadHelper.cancelAll();
        if(downloadId != -1) {
            AppUtils.cancelDownload(downloadId);
        }
        MainActivity.imageViewOpen = false;
        finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        // After returning from the interstitial, the result toast is shown here once, if an apply
        // was recorded and not yet reported.
        if(interstitialShown && alreadyApplied && !resultShown){
            FullSizeImageViewActivity.this.showApplyResult(wallpaperApplied);
        }
    }

    /**
     * Posts DownloadHelper with the three choice labels to the UI thread, then decodes imageFile
     * on the calling thread. decodeStream yields null for undecodable data. An IOException leaves
     * wallpaperBitmap unchanged, and applyWallpaper reads that field.
     */
    public final void loadBitmap() {
        CharSequence[] choices = new CharSequence[] {"Set as Home screen", "Set as Lock screen", "Set both"};
        try {
            this.runOnUiThread(new DownloadHelper(this, choices));
            FileInputStream imageStream = new FileInputStream(imageFile);
            wallpaperBitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            Log.i("map", "Successfully got");
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the result as shown first, so onResume does not repeat it; the text depends only on
     * the flag.
     */
    public final void showApplyResult(AtomicBoolean applied){
        resultShown = true;
        String text = "Something is wrong. Try again later!";
        if(applied.get()){
            text = "Wallpaper applied";
        }
        Toast.makeText(FullSizeImageViewActivity.this, text, Toast.LENGTH_SHORT).show();

    }
}
