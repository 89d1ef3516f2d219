/*
 * Tests the offline notice, the per-user usage record and the More apps menu, each starting from a
 * fresh MainActivity. Name lookups are steered through a hosts file: with none present, no host
 * resolves and the notice must show. Writing the file makes lookups succeed, and the notice must
 * go. The usage tests read the Users record keyed by the uuid in preferences, across two launches.
 * tearDown deletes the hosts file and closes the server, so every test starts offline.
 */
package com.cyvorio.wallpapersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The offline notice, the usage record and the more-apps page, from MainActivity's own start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The JVM's name lookups read this file (surefire's argLine): absent, no host answers. */
    private final File hosts = new File(System.getProperty("jdk.net.hosts.file"));
    /**
     * Built per test with a catalogue of nine, so the activity has data to load.
     */
    private final SampleServer server;

    public StartTest() throws Exception {
        server = new SampleServer().catalogue(9);
    }

    @After
    public void tearDown() {
        hosts.delete();
        server.close();
    }

    /**
     * Depth-first search for a TextView reading "No Internet!"; the first one found decides the
     * result through isShown().
     */
    private static boolean noticeShown(View view) {
        if (view instanceof TextView && "No Internet!".contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (noticeShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void offlineNoticeShowsWhileNoHostAnswers() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View main = activity.findViewById(R.id.mainLayout);
        // No hosts file exists yet, so the notice must appear within 8 s.
        assertTrue(SampleServer.runUntil(() -> noticeShown(main), 8000));
        // Once google.com resolves to the loopback address, a lookup succeeds and the notice must
        // go.
        Files.write(hosts.toPath(), "127.0.0.1 google.com\n".getBytes());
        assertTrue(SampleServer.runUntil(() -> !noticeShown(main), 8000));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> userRecord() {
        // The record's key is the uuid the app stored in its preferences.
        return (Map<String, Object>) SampleServer.read("Users/" + MainActivity.preferences.getString("uuid", null));
    }

    @Test
    public void launchRecordsUsageAndKeepsWhatIsThere() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first launch must produce a record of exactly four fields.
        assertTrue(SampleServer.runUntil(() -> !database.isOnline() && userRecord() != null && userRecord().size() == 4, 8000));
        Map<String, Object> first = userRecord();

        // Marks lastOnline so the test can see whether the second launch rewrites it.
        database.getReference().child("Users/" + MainActivity.preferences.getString("uuid", null) + "/lastOnline").setValue("earlier");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(SampleServer.runUntil(() -> !database.isOnline() && !"earlier".equals(userRecord().get("lastOnline")), 8000));
        Map<String, Object> second = userRecord();
        // The second launch must keep these three fields as the first wrote them.
        for (String kept : new String[] {"startTime", "model", "androidVersion"}) {
            assertEquals(first.get(kept), second.get(kept));
        }
        assertNotEquals("earlier", second.get("lastOnline"));
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Both menu items exist with these titles.
        assertEquals("More apps", menu.findItem(R.id.moreApps).getTitle().toString());
        assertEquals("Report", menu.findItem(R.id.report).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.moreApps);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("store/apps/developer?id="));

        // From here, starting an activity that nothing resolves throws, so the app shows its error
        // toast and nothing is started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.moreApps);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreAppsActivityShowsItsLayout() {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // The content view holds one child, the inflated layout.
        assertEquals(1, activity.<ViewGroup>findViewById(android.R.id.content).getChildCount());
    }
}
