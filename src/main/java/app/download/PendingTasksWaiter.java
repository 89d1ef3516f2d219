/*
 * Polls once a second until every pending write task is complete, then waits for the user read to
 * finish, and takes the database offline only when no tasks remain.
 */
package app.download;

import com.cyvorio.wallpapersapp.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class PendingTasksWaiter extends Thread {

    public final MainActivity activity;

    public PendingTasksWaiter(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.pendingTasks.size() > 0) {
            // sleep for 1 sec
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Completed tasks are gathered first and removed afterwards, so the list is not
            // changed while it is being iterated.
            ArrayList<Task<Void>> remove = new ArrayList<>();

            for (Task<Void> curr : activity.pendingTasks) {
                if (curr.isComplete()) {
                    remove.add(curr);
                }
            }

            for (Task<Void> curr : remove) {
                activity.pendingTasks.remove(curr);
            }
        }

        while (activity.isFetching) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The read callback may add tasks before clearing isFetching, so a non-empty list here
        // starts the whole wait again.
        if (activity.pendingTasks.size() > 0) {
            run();
            return;
        }

        FirebaseDatabase database = activity.database;
        database.goOffline();
    }
}
