package app.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Marks the user as rated, closes the dialog and opens the store page.
 */
public final class RateUsClickListener implements View.OnClickListener {
    public final RatingPrompt prompt;
    public final SharedPreferences preferences;
    public final Context context;

    public RateUsClickListener(RatingPrompt prompt, SharedPreferences preferences, Context context) {
        this.prompt = prompt;
        this.preferences = preferences;
        this.context = context;
    }

    /**
     * Passes 5 with fromUser true to take the high-rating path. The RatingBar argument is null
     * because no bar was touched.
     */
    @Override
    public final void onClick(View view) {
        // "Rate us" does what a rating of 3 stars or more does.
        new RatingChangeListener(prompt, preferences, context).onRatingChanged(null, 5f, true);
    }
}
