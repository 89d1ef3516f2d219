/*
 * Drives the path from a tap on MainActivity's grid to FullSizeImageViewActivity, against a
 * SampleServer serving a catalogue of nine images. The setup waits for the grid to load, taps one
 * image and keeps the intent it started, which every test reuses to build fresh viewers. Tests
 * count the server's requests for /full/4.png to tell whether the viewer downloaded the full image
 * again or used its stored copy. The server is closed after each test.
 */
package com.cyvorio.wallpapersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.PRDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Opening, applying and leaving a wallpaper, from a tap on the grid of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * A new server is built for every test, so the request counts start from zero each time.
     */
    private SampleServer server;
    /**
     * Captured once in the setup; each open() builds a new viewer from the same intent.
     */
    private Intent openIntent;

    @Before
    public void tapSecondRowMiddleImage() throws Exception {
        server = new SampleServer().catalogue(9);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid is only tapped once the loading layout is gone. Before that the view holders
        // may not be bound.
        assertTrue(SampleServer.runUntil(() -> main.loadingLayout.getVisibility() == View.GONE, 20000));
        RecyclerView grid = main.findViewById(R.id.myRecyclerView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // relies on position 1 being bound after loading.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_imageView2).performClick();
        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity takes that record.
        openIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FullSizeImageViewActivity.class.getName(), openIntent.getComponent().getClassName());
        assertEquals(server.url(4, "small"), openIntent.getStringExtra("url"));
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * A visible apply button is taken as the sign that the full image is ready.
     */
    private FullSizeImageViewActivity open() {
        FullSizeImageViewActivity viewer = Robolectric.buildActivity(FullSizeImageViewActivity.class, openIntent).setup().get();
        assertTrue(SampleServer.runUntil(() -> viewer.applyButton.getVisibility() == View.VISIBLE, 10000));
        return viewer;
    }

    /**
     * Gives 0 when the full image was never requested.
     */
    private int fullDownloads() {
        return server.requests.getOrDefault("/full/4.png", 0);
    }

    @Test
    public void openDownloadsOnceAndShows() {
        FullSizeImageViewActivity viewer = open();
        // The expected name is the full url with each "/" replaced by ":slash", inside
        // pubg_wallpapers under the files dir.
        File file = new File(viewer.getFilesDir(), "pubg_wallpapers/" + server.url(4, "full").replace("/", ":slash"));
        assertTrue(file.isFile());
        // The FullyDownloadedFiles entry may be saved after the button shows, hence the wait.
        assertTrue(SampleServer.runUntil(() -> MainActivity.loadStringList("FullyDownloadedFiles").contains(file.getAbsolutePath()), 2000));
        // With the file and its entry both present, reopening must not reach the server, so the
        // count stays 1.
        open();
        assertEquals(1, fullDownloads());
    }

    @Test
    public void reopenDownloadsAgainWithoutTheFileOrItsEntry() {
        File file = open().imageFile;
        assertTrue(SampleServer.runUntil(() -> MainActivity.loadStringList("FullyDownloadedFiles").contains(file.getAbsolutePath()), 2000));
        // Both the file and its list entry are needed. Without the file, reopening downloads again
        // (count 2). After that, removing only the entry causes another download (count 3).
        assertTrue(file.delete());
        open();
        assertEquals(2, fullDownloads());
        // commit rather than apply, so the removal is stored before the next open reads it.
        MainActivity.preferences.edit().remove("FullyDownloadedFiles").commit();
        open();
        assertEquals(3, fullDownloads());
    }

    private void choose(FullSizeImageViewActivity viewer, int which) {
        // The previous dialog is kept so the wait cannot match a stale dialog left by an earlier
        // choose.
        Dialog before = ShadowDialog.getLatestDialog();
        viewer.applyButton.performClick();
        // Waits for both a new dialog and a loaded bitmap before clicking item which.
        assertTrue(SampleServer.runUntil(() -> ShadowDialog.getLatestDialog() != before && viewer.wallpaperBitmap != null, 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    @Test
    public void applyPutsTheWallpaperOnTheChosenScreen() {
        FullSizeImageViewActivity viewer = open();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(viewer);
        // As the asserts show, item 0 sets the home screen (FLAG_SYSTEM) and item 1 the lock
        // screen (FLAG_LOCK).
        choose(viewer, 0);
        assertTrue(SampleServer.runUntil(() -> "Wallpaper applied".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // After applying, the small url becomes the first entry of referencesLinkedList.
        assertTrue(SampleServer.runUntil(() -> server.url(4, "small").equals(MainActivity.loadLinkedList("referencesLinkedList").peekFirst()), 2000));

        // Applying the same image to the same screen again is reported as already applied.
        choose(viewer, 0);
        assertTrue(SampleServer.runUntil(() -> "Wallpaper already applied".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Choosing the other screen counts as a new apply, not as already applied.
        choose(viewer, 1);
        assertTrue(SampleServer.runUntil(() -> "Wallpaper applied".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void aDownloadCutShortIsReported() {
        // The server closes this response early. The viewer is built directly because its apply
        // button never shows, so open() would fail.
        server.cutShort.add("/full/4.png");
        FullSizeImageViewActivity viewer = Robolectric.buildActivity(FullSizeImageViewActivity.class, openIntent).setup().get();
        assertTrue(SampleServer.runUntil(() -> "Something is wrong. Try again later!".equals(viewer.loadingText.getText().toString()), 4000));
    }

    @Test
    public void backCancelsTheDownload() {
        // The server holds the first request, so the download is still running when back is
        // pressed.
        server.holdFirst.add("/full/4.png");
        FullSizeImageViewActivity viewer = Robolectric.buildActivity(FullSizeImageViewActivity.class, openIntent).setup().get();
        // A non-empty RUNNING shows the download began during create.
        assertFalse(PRDownloader.RUNNING.isEmpty());
        viewer.onBackPressed();
        assertTrue(PRDownloader.RUNNING.isEmpty());
        assertFalse(MainActivity.imageViewOpen);
        assertTrue(viewer.isFinishing());
        // After waiting past the hold, the count is still 1, so nothing restarted the download
        // after the cancel.
        SampleServer.sleep(5500);
        assertEquals(1, fullDownloads());
    }
}
