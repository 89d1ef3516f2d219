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

/**
 * Saves that the user has rated. Ratings below 3 switch the dialog to the feedback form, and 3 or
 * more open the store page.
 */
public final class RatingChangeListener implements android.widget.RatingBar.OnRatingBarChangeListener {
    public final SharedPreferences preferences;
    public final RatingPrompt prompt;
    public final Context context;

    @Override
    public final void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
        final RatingPrompt thisRatingPrompt = prompt;
        final SharedPreferences prefs = preferences;
        Context thisContext = context;
        // Any change marks the user as rated, so the prompt never shows again even if no feedback
        // is sent.
        prefs.edit().putBoolean("isAlreadyRated", true).apply();
        if (rating < (float) 3) {
            // With no database reference, a low rating leaves the dialog as it is.
            if (thisRatingPrompt.database != null) {
                final FirebaseDatabase dBReporter = FirebaseDatabase.getInstance();
                final ConstraintLayout ratingPart = thisRatingPrompt.dialog.findViewById(R.id.ratingLayout);
                final ConstraintLayout feedbackPart = thisRatingPrompt.dialog.findViewById(R.id.feedbackLayout);
                ratingPart.setVisibility(View.GONE);
                feedbackPart.setVisibility(View.VISIBLE);

                Button submitButton = thisRatingPrompt.dialog.findViewById(R.id.submit_button);
                Button cancelButton = thisRatingPrompt.dialog.findViewById(R.id.cancel_button);
                FeedbackSubmitListener submitListener = new FeedbackSubmitListener(thisRatingPrompt, dBReporter);
                submitButton.setOnClickListener(submitListener);
                cancelButton.setOnClickListener(new CancelClickListener(thisRatingPrompt));
            }
        } else {
            thisRatingPrompt.dialog.dismiss();
            final String packageName = thisContext.getPackageName();
            try {
                // The market scheme opens the store app. Without one, the web store page is used.
                thisContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                thisContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }

    }

    public RatingChangeListener(RatingPrompt prompt, SharedPreferences preferences, Context context) {
        this.prompt = prompt;
        this.preferences = preferences;
        this.context = context;
    } 
}
