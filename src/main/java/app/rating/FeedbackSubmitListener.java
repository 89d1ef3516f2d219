/*
 * Handles the feedback form's submit button. It reads the typed text and closes the dialog. When
 * the text is non-empty, it writes the text to the realtime database under a fresh random key,
 * along with device, Android and app version details and a timestamp. A toast then reports which
 * case occurred.
 */
package app.rating;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.cyvorio.wallpapersapp.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.UUID;

public final class FeedbackSubmitListener implements View.OnClickListener  {
    public final RatingPrompt prompt;
    public final FirebaseDatabase reporter;

    @Override
    public final void onClick(View view) {
        final String feedbackText = ((EditText) prompt.dialog.findViewById(R.id.dialog_rating_feedback)).getText().toString();

        // The dialog closes before the text is checked, so empty input also closes it and shows
        // only the failure toast.
        prompt.dialog.dismiss();
        String messageString;
        if (feedbackText.length() > 0) {
            final String feedbackId = UUID.randomUUID().toString();
            final String manufacturerModel = Build.MANUFACTURER + " - " + Build.MODEL;
            final String buildVersion = String.valueOf(Build.VERSION.SDK_INT);
            String appVersionName;


            // The version name falls back to "unknown" if the package manager cannot find this
            // app's package.
            try {
                appVersionName = (prompt.context.getPackageManager().getPackageInfo(prompt.context.getPackageName(), 0)).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                String unknownVersion = "unknown";
                appVersionName = unknownVersion;
            }
            final String dateStampString = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
            // Layout under feedbackReference: <uuid>/Details/{time, model, androidVersion,
            // appVersion} and <uuid>/issue.
            final DatabaseReference mainElem = prompt.feedbackReference.child(feedbackId);
            final DatabaseReference detailsElem = mainElem.child("Details");
            // goOnline reconnects a client that may have been taken offline. The setValue calls
            // are not awaited, so "Feedback sent" appears as soon as the writes are issued.
            reporter.goOnline();
            (detailsElem.child("time")).setValue(dateStampString);
            (detailsElem.child("model")).setValue(manufacturerModel);
            (detailsElem.child("androidVersion")).setValue(buildVersion);
            (detailsElem.child("appVersion")).setValue(appVersionName);
            (mainElem.child("issue")).setValue(feedbackText);
            messageString = "Feedback sent";
        } else {
            messageString = "Something went wrong";
        }
        Toast.makeText(prompt.context, messageString, Toast.LENGTH_SHORT).show();
    }

    public FeedbackSubmitListener(RatingPrompt prompt, FirebaseDatabase reporter) {
        this.prompt = prompt;
        this.reporter = reporter;
    }
}
