package app.download;

import com.cyvorio.wallpapersapp.MainActivity;

/**
 * Gives the grid adapter the activity whose download window it moves.
 */
public class ActivityHolder {
    /**
     * Set once in the constructor; the holder never swaps the activity.
     */
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
