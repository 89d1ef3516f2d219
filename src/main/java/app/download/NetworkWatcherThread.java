/*
 * Finds a view to host a "No Internet!" snackbar, then loops forever: after each delay it probes
 * five hosts, stores the result in the activity's isOnline flag and hands the snackbar to
 * SnackbarUpdater on the UI thread.
 */
package app.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cyvorio.wallpapersapp.MainActivity;
import com.cyvorio.wallpapersapp.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class NetworkWatcherThread extends Thread {
    public final MainActivity activity;

    public NetworkWatcherThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View view = this.activity.findViewById(R.id.mainLayout);
        ViewGroup viewGroup = null;
        // walk up the view hierarchy looking for a parent the snackbar can attach to
        while (true) {
            if (view instanceof CoordinatorLayout) {
                viewGroup = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    viewGroup = (ViewGroup) view;
                    break;
                }
                viewGroup = (ViewGroup) view;
            }
            if (view != null) {
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
            // Reaching the root, or starting from a null view, ends the walk; viewGroup stays null
            // only if no FrameLayout or CoordinatorLayout was seen.
            if (view == null) {
                break;
            }
        }

        if (viewGroup != null) {
            Snackbar snackbar = Snackbar.make(viewGroup, "No Internet!", Snackbar.LENGTH_INDEFINITE);
            // The sleep time sits in a one-element array handed to SnackbarUpdater, so each pass
            // sleeps for whatever value the array holds at that moment.
            long[] delay = {5000l};
            while (true) {
                try {
                    Thread.sleep(delay[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean visibility = MainActivity.imageViewOpen;
                boolean valid = false;
                try {
                    // The checks stop at the first host that returns true; any exception leaves
                    // the result as offline.
                    if (MainActivity.isValidHost("google.com") || MainActivity.isValidHost("youtube.com") || MainActivity.isValidHost("amazon.com") || MainActivity.isValidHost("facebook.com") || MainActivity.isValidHost("apple.com")) {
                        valid = true;
                    }
                } catch (Exception e) {
                }
                activity.isOnline = valid;
                activity.runOnUiThread(new SnackbarUpdater(this, snackbar, delay));
            }

        } else {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
    }
}
