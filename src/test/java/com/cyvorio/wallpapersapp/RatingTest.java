/*
 * Tests the rating prompt by launching MainActivity with the "Utility" preferences preset to a
 * past session count. launchAfter notes the latest dialog before the launch and waits up to 3 s
 * for a different one. prompt() returns the latest dialog only while it is showing, so a null
 * result means no prompt appeared. The tests cover when the prompt comes, the Rate us button, and
 * the feedback form that low ratings open, whose result is read back from the database.
 */
package com.cyvorio.wallpapersapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import app.rating.RatingPrompt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The rating prompt that MainActivity starts, and its feedback form. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private final SampleServer server;
    /**
     * The same preferences file the app reads, so tests can set currentSession and rateSession
     * directly.
     */
    private final SharedPreferences utility = RuntimeEnvironment.getApplication().getSharedPreferences("Utility", Context.MODE_PRIVATE);

    public RatingTest() throws Exception {
        server = new SampleServer().catalogue(9);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Launches MainActivity as if it had been launched this many times before. */
    private MainActivity launchAfter(int sessions) {
        // commit() writes synchronously, so the activity sees the count as it starts.
        utility.edit().putInt("currentSession", sessions).commit();
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Times out quietly when no dialog comes; callers then find prompt() null.
        SampleServer.runUntil(() -> ShadowDialog.getLatestDialog() != before, 3000);
        return activity;
    }

    private static Dialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void promptComesAtTheFifthLaunchThenTheTenth() {
        // After 3 sessions no prompt appears; after 4, that is the fifth launch, one does.
        launchAfter(3);
        assertNull(prompt());
        launchAfter(4);
        assertNotNull(prompt());
        prompt().dismiss();
        launchAfter(5);
        assertNull(prompt());
        launchAfter(9);
        assertNotNull(prompt());
        // After the prompt at the tenth launch, rateSession reads 20.
        assertEquals(20, utility.getInt("rateSession", 0));
    }

    @Test
    public void rateUsOpensTheStorePageOnce() {
        MainActivity activity = launchAfter(4);
        // Rate us acts as a 5-star rating, so it opens the store page and closes the prompt.
        prompt().findViewById(R.id.rateUs).performClick();
        assertNull(prompt());
        assertEquals("market://details?id=com.cyvorio.wallpapersapp", shadowOf(activity).getNextStartedActivity().getDataString());
        // Puts the next prompt at the tenth launch; having rated, the user gets none.
        utility.edit().putInt("rateSession", 10).commit();
        launchAfter(9);
        assertNull(prompt());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void lowRatingSendsFeedback() {
        launchAfter(4);
        Dialog dialog = prompt();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedbackLayout).getVisibility());
        ((EditText) dialog.findViewById(R.id.dialog_rating_feedback)).setText("Too dark");
        dialog.findViewById(R.id.submit_button).performClick();
        assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // One entry under Feedback, with the typed issue and four Details fields, one of them
        // appVersion "1.0".
        Map<String, Object> feedback = (Map<String, Object>) SampleServer.read("Feedback");
        assertEquals(1, feedback.size());
        Map<String, Object> entry = (Map<String, Object>) feedback.values().iterator().next();
        assertEquals("Too dark", entry.get("issue"));
        assertEquals("1.0", ((Map<String, Object>) entry.get("Details")).get("appVersion"));
        assertEquals(4, ((Map<String, Object>) entry.get("Details")).size());
    }

    @Test
    public void emptyFeedbackSendsNothingAndCancelCloses() {
        launchAfter(4);
        Dialog dialog = prompt();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(1);
        dialog.findViewById(R.id.submit_button).performClick();
        // Empty feedback only shows the error toast; nothing is written under Feedback.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(SampleServer.read("Feedback"));

        // Clearing the counters lets the fourth-session launch prompt again.
        utility.edit().clear().commit();
        launchAfter(4);
        dialog = prompt();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(1);
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingWithoutDatabaseKeepsTheRatingForm() {
        MainActivity activity = launchAfter(4);
        prompt().dismiss();
        utility.edit().putInt("currentSession", 9).commit();
        // currentSession is set to 9 first, then a prompt is built directly with null in its first
        // and last arguments.
        new RatingPrompt(null, activity, 5, null);
        SampleServer.runUntil(RatingTest::hasPrompt, 3000);
        Dialog dialog = prompt();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(1);
        assertTrue(dialog.isShowing());
        // With a rating of 1 the dialog stays open, but the feedback form stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.feedbackLayout).getVisibility());
    }

    /**
     * Gives runUntil a method reference for "a prompt is showing".
     */
    private static boolean hasPrompt() {
        return prompt() != null;
    }
}
