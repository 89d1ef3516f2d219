/*
 * Runs on the main thread once per prompt and counts that run as an app session in the "Utility"
 * preferences. Unless the user has already rated, it shows the rating dialog when the session
 * count equals the stored threshold; with rateSession 3, prompts come at sessions 3, 6, 12 and so
 * on. It builds the dialog, swaps in an optional custom title and attaches the rate button and
 * rating bar listeners.
 */
package app.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvorio.wallpapersapp.R;

public final class ShowPromptTask implements Runnable {
    public final Context context;
    public final int rateSession;
    public final String message;
    public final RatingPrompt prompt;

    @Override
    public final void run() {
        final int initialCount = rateSession;

        SharedPreferences prefs = context.getSharedPreferences("Utility", Context.MODE_PRIVATE);
        // The counter is incremented and saved even when no prompt is shown, so every run advances
        // it.
        int currentSession = prefs.getInt("currentSession", 0) + 1;
        prefs.edit().putInt("currentSession", currentSession).apply();
        if (!prefs.getBoolean("isAlreadyRated", false)) {
            // The constructor's value applies only until a threshold has been saved; later runs
            // use the stored value.
            final int count = prefs.getInt("rateSession", initialCount);
            if (currentSession == count) {
                // next prompt comes after twice as many sessions
                prefs.edit().putInt("rateSession", count * 2).apply();
                prompt.dialog = new Dialog(context);
                final Dialog dialog = prompt.dialog;
                dialog.setContentView(R.layout.dialog_rate);
                if (Build.VERSION.SDK_INT >= 21) {
                    final Window window = prompt.dialog.getWindow();
                    window.setBackgroundDrawable(context.getDrawable(R.drawable.rate_dialog_background));
                }

                prompt.dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Button rateButton = prompt.dialog.findViewById(R.id.rateUs);
                TextView titleView = prompt.dialog.findViewById(R.id.textView);
                // A null or empty message keeps the layout's default title text.
                if (message != null && !message.isEmpty()) {
                    titleView.setText(message);
                }

                rateButton.setOnClickListener(new RateUsClickListener(prompt, prefs, context));
                ((RatingBar) prompt.dialog.findViewById(R.id.ratingBar)).setOnRatingBarChangeListener(new RatingChangeListener(prompt, prefs, context));
                prompt.dialog.show();
            }
        }
    }

    public ShowPromptTask(RatingPrompt prompt, Context context, int rateSession, String message) {
        this.prompt = prompt;
        this.context = context;
        this.rateSession = rateSession;
        this.message = message;
    }
}
