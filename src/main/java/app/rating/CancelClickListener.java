/*
 * Closes the rating dialog when the feedback form's cancel button is pressed, and nothing is sent.
 */
package app.rating;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final RatingPrompt prompt;

    @Override
    public final void onClick(View view) {
        this.prompt.dialog.dismiss();
    }

    public CancelClickListener(RatingPrompt prompt) {
        this.prompt = prompt;
    }
}
