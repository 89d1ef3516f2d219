package app.download;

import com.cyvorio.wallpapersapp.MainActivity;

/**
 * Redraws the grid when the list comes back into view.
 */
public class ResumeRunnable implements Runnable {
    public final MainActivity activity;

    public ResumeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Must run on the UI thread. Rows may have arrived while another screen covered the grid.
        activity.myAdapter.notifyDataSetChanged();
    }
}
