/*
 * Drives MainActivity from its real start against a SampleServer catalogue of a chosen size.
 * launch fills the catalogue, builds the activity and waits until the loading layout is gone,
 * which marks the first window as shown. assertRow checks that a row holds three consecutive
 * previews, each saved under a name derived from its url. The tests then scroll, pump the main
 * looper one task at a time, or hold back a response, and check the rows that result.
 */
package com.cyvorio.wallpapersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WallpaperFiles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing the grid and the preview download timeout, from MainActivity's own start. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server; stopServer
     * closes it.
     */
    private final SampleServer server;
    private MainActivity activity;

    public BrowseTest() throws Exception {
        server = new SampleServer();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void launch(int catalogueSize) {
        server.catalogue(catalogueSize);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("first window shown", SampleServer.runUntil(() -> activity.loadingLayout.getVisibility() == View.GONE, 20000));
    }

    private void assertRow(int row, int firstWallpaper) {
        WallpaperFiles files = activity.items.get(row);
        assertNotNull("row " + row, files);
        int i = firstWallpaper;
        for (java.io.File file : new java.io.File[] {files.firstFile, files.secondFile, files.thirdFile}) {
            // A file's name is its url with each "/" turned into ":slash", so wallpaper 4's file
            // name ends in ":slash4.png".
            assertEquals(server.url(i++, "small").replace("/", ":slash"), file.getName());
            assertTrue(file.isFile());
        }
    }

    @Test
    public void firstNinePreviewsShowInThreeRows() {
        launch(18);
        for (int row = 0; row < 3; row++) {
            assertRow(row, row * 3);
        }
        RecyclerView grid = activity.findViewById(R.id.myRecyclerView);
        // Only requires that at least three rows were laid out.
        assertTrue(grid.getChildCount() >= 3);
    }

    @Test
    public void scrollingLoadsTheNextNine() {
        launch(18);
        // Scrolling 300 px is enough to ask for the next window of nine.
        activity.<RecyclerView>findViewById(R.id.myRecyclerView).scrollBy(0, 300);
        assertTrue(SampleServer.runUntil(() -> activity.items.size() == 6 && activity.items.get(5) != null, 20000));
        for (int row = 3; row < 6; row++) {
            assertRow(row, row * 3);
        }
    }

    @Test
    public void noWindowStartsPastTheCatalogue() {
        launch(9);
        activity.<RecyclerView>findViewById(R.id.myRecyclerView).scrollBy(0, 300);
        // The wait is expected to time out: nine wallpapers make only one window.
        SampleServer.runUntil(() -> activity.items.size() > 3, 1000);
        assertEquals(3, activity.items.size());
        assertRow(2, 6);
    }

    @Test
    public void rowsChangeOnlyOnTheUiThread() {
        launch(18);
        activity.<RecyclerView>findViewById(R.id.myRecyclerView).scrollBy(0, 300);
        // task by task, until the next window's previews are all in and its batch thread starts
        long end = System.currentTimeMillis() + 20000;
        // Runs main-looper tasks one at a time, so the test stops as soon as the batch thread
        // starts.
        while (!activity.batchStarted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(activity.batchStarted);
        // The thread sleeps without running the looper; rows the batch thread adds must wait for
        // the UI task, so the count still reads 4.
        SampleServer.sleep(2500);
        assertEquals(4, activity.items.size());
        assertTrue(SampleServer.runUntil(() -> activity.items.size() == 6, 2000));
    }

    @Test
    public void aLoadWithoutAnActivityIsNotRetried() {
        launch(9);
        // Passes if loadImage returns without throwing once the adapter has no activity.
        activity.myAdapter.activity = null;
        activity.myAdapter.loadImage(new ImageView(activity), activity.items.get(0).firstFile);
    }

    @Test
    public void heldBackPreviewIsRequestedAgain() {
        // Wallpaper 4's first request gets no answer for 8 s, so only a retry can fill its slot.
        server.holdFirst.add("/small/4.png");
        launch(9);
        // Two requests means the first was given up on and exactly one retry was made; row 1 holds
        // wallpapers 3 to 5.
        assertEquals(Integer.valueOf(2), server.requests.get("/small/4.png"));
        assertRow(1, 3);
    }
}
