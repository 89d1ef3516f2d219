package app.download;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows the "No Internet!" snackbar while no host answers and dismisses it once one does.
 */
public class SnackbarUpdater implements Runnable {
    public final NetworkWatcherThread thread;
    public final Snackbar snackbar;
    public final long[] delay;

    public SnackbarUpdater(NetworkWatcherThread thread, Snackbar snackbar, long[] delay) {
        this.thread = thread;
        this.snackbar = snackbar;
        this.delay = delay;
    }

    @Override
    public void run() {
        if (thread.activity.isOnline) {
            snackbar.dismiss();
        } else if (!snackbar.isShownOrQueued()) {
            snackbar.show();
        }
    }
}
