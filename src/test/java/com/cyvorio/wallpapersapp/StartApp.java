/*
 * Not an assertion test but the app's start command. It starts a sample server with 18 wallpapers
 * and launches whatever activity the package's launch intent names, rather than naming
 * MainActivity. It waits up to 20 s for six rows, then prints the catalogue size, whether the
 * loading layout shows, how many rows are laid out and each row's three file names.
 * try-with-resources closes the server and stops the app's threads.
 */
package com.cyvorio.wallpapersapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WallpaperFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start command (see README): runs the app in Robolectric, its host, against a catalogue of 18
 * sample wallpapers served on 127.0.0.1, and prints what the grid holds. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        try (SampleServer server = new SampleServer().catalogue(18)) {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher's class name is resolved at run time and checked to be an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // Throws ClassCastException if the launcher is not MainActivity.
            MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
            // The wait's result is ignored: after the timeout, whatever the grid holds is printed.
            SampleServer.runUntil(() -> activity.items.size() >= 6 && activity.items.get(5) != null, 20000);
            RecyclerView grid = activity.findViewById(R.id.myRecyclerView);
            System.out.println("Catalogue: " + MainActivity.previewUrls.size() + " wallpapers; loading layout "
                    + (activity.loadingLayout.getVisibility() == View.VISIBLE ? "shown" : "gone")
                    + "; rows on screen: " + grid.getChildCount() + " of " + activity.items.size());
            for (int row = 0; row < activity.items.size(); row++) {
                WallpaperFiles files = activity.items.get(row);
                // Rows still null are printed as "(loading)"; rows are numbered from 1.
                System.out.println("row " + (row + 1) + ": " + (files == null ? "(loading)"
                        : name(files.firstFile) + " | " + name(files.secondFile) + " | " + name(files.thirdFile)));
            }
        }
    }

    private static String name(File file) {
        // Turns ":slash" back into "/", so the printed name reads like the url path.
        return file.getName().replace(":slash", "/");
    }
}
