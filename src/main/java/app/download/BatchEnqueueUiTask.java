package app.download;

import android.view.View;

/**
 * Shows the rows that the batch thread added: the loading layout goes and the next batch may load.
 */
public class BatchEnqueueUiTask implements Runnable {
    public final BatchEnqueueThread thread;

    public BatchEnqueueUiTask(BatchEnqueueThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.loadingLayout.setVisibility(View.GONE);
        thread.activity.myAdapter.notifyDataSetChanged();
        // loading is cleared only after the rows are announced, so a scroll cannot start the next
        // batch before this one shows.
        thread.activity.myAdapter.loading = false;
    }
}
