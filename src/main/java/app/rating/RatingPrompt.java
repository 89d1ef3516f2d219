/*
 * Creating a RatingPrompt schedules the rating dialog. A background thread waits two seconds, then
 * posts a ShowPromptTask to the main thread, which decides whether to show the dialog and stores
 * it in the dialog field. The dialog's listeners later read feedbackReference and context from
 * here.
 */
package app.rating;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.google.firebase.database.DatabaseReference;

import java.util.concurrent.Executor;

public class RatingPrompt {

    public Context context;
    public Dialog dialog;
    public DatabaseReference feedbackReference;

    @SuppressLint("UseCompatLoadingForDrawables")
    public RatingPrompt(DatabaseReference ref, Context context, int rateSession, String message) {
        this.feedbackReference = ref;
        this.context = context;
        ShowPromptTask showPromptTask = new ShowPromptTask(this, context, rateSession, message);
        // executor that runs on the main thread
        Executor executor = Build.VERSION.SDK_INT >= 28 ? context.getMainExecutor()
                : ContextCompat.getMainExecutor(context);
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                executor.execute(showPromptTask);

            }
        }.start();
    }

}
