/*
 * Reacts to the star rating in the prompt dialog. Any change marks the app as rated, which keeps
 * ShowPromptTask from showing the prompt again. A rating below 3 swaps the dialog to its feedback
 * form and wires the submit and cancel buttons. A rating of 3 or more closes the dialog and opens
 * the app's store page.
 */
package app.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.database.FirebaseDatabase;

import com.cyvorio.wallpapersapp.R;

public final class RatingChangeListener implements android.widget.RatingBar.OnRatingBarChangeListener {
    public final SharedPreferences preferences;
    public final RatingPrompt prompt;
    public final Context context;

    @Override
    public final void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
        // This is written before branching and fromUser is not checked, so every rating change,
        // low ones included, counts as rated.
        preferences.edit().putBoolean("isAlreadyRated", true).apply();
        if (rating < (float) 3) {
            // With no feedback reference nothing changes, and the dialog stays on the rating view.
            if (prompt.feedbackReference != null) {
                final FirebaseDatabase reporter = FirebaseDatabase.getInstance();
                final ConstraintLayout ratingPart = prompt.dialog.findViewById(R.id.ratingLayout);
                final ConstraintLayout feedbackPart = prompt.dialog.findViewById(R.id.feedbackLayout);
                ratingPart.setVisibility(View.GONE);
                feedbackPart.setVisibility(View.VISIBLE);

                Button submitButton = prompt.dialog.findViewById(R.id.submit_button);
                Button cancelButton = prompt.dialog.findViewById(R.id.cancel_button);
                FeedbackSubmitListener submitListener = new FeedbackSubmitListener(prompt, reporter);
                submitButton.setOnClickListener(submitListener);
                cancelButton.setOnClickListener(new CancelClickListener(prompt));
            }
        } else {
            prompt.dialog.dismiss();
            final String packageName = context.getPackageName();
            try {
                // Tries the store app's market URI first; if no activity can handle it, the web
                // details page for the same package opens instead.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }

    }

    public RatingChangeListener(RatingPrompt prompt, SharedPreferences preferences, Context context) {
        this.prompt = prompt;
        this.preferences = preferences;
        this.context = context;
    } 
}
