package app.download;

import com.cyvorio.wallpapersapp.MainActivity;

import java.util.ArrayList;

/**
 * Polls until every pending write is complete and the user fetch is done, then makes the final
 * repo call.
 */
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

            ArrayList<c.e.b.b.g.h<Void>> remove = new ArrayList<>();

            for (c.e.b.b.g.h<Void> curr : activity.pendingTasks) {
                if (curr.m()) {
                    remove.add(curr);
                }
            }

            for (c.e.b.b.g.h<Void> curr : remove) {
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

        // Tasks added during the fetch wait are handled by rerunning the whole wait recursively.
        if (activity.pendingTasks.size() > 0) {
            run();
        }

        c.e.d.n.i database = activity.appInstance;
        database.a();
        c.e.d.n.v.n repo = database.c_4;
        c.e.d.n.v.a0 defaultInstance = c.e.d.n.v.a0.b;
        repo.o(new c.e.d.n.v.y(repo));
    }
}
