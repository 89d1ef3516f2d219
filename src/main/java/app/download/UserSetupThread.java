/*
 * Brings the database online and registers the device under a random id kept in preferences. It
 * reads the user node once, and in the callback it queues writes for whichever of startTime, model
 * and androidVersion are missing. A lastOnline write is queued at once. Both the callback and the
 * end of run start a PendingTasksWaiter, which goes offline after the writes finish and isFetching
 * is cleared.
 */
package app.download;

import android.os.Build;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.cyvorio.wallpapersapp.MainActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class UserSetupThread extends Thread {

    public final MainActivity activity;

    public UserSetupThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        FirebaseDatabase database = this.activity.database;
        database.goOnline();

        // getting unique user id
        if (!MainActivity.preferences.contains("uuid")) {
            MainActivity.preferences.edit().putString("uuid", UUID.randomUUID().toString()).apply();
        }
        String uuid = MainActivity.preferences.getString("uuid", "unknown");
        DatabaseReference userDoc = this.activity.databaseRoot.child("Users").child(uuid);
        boolean canRegister = true;
        // Set before the read is registered, so the waiter started at the end of run does not take
        // the database offline before the callback has run.
        activity.isFetching = true;
        ValueEventListener listener = new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError e) {
                                // A cancelled read clears the flag too, so waiters can still
                                // finish.
                                activity.isFetching = false;
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                ArrayList<String> docKeys = new ArrayList<>();
                                for (DataSnapshot child : snapshot.getChildren()) {
                                    docKeys.add(child.getKey());
                                }


                                String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
                                // Only missing fields are written, so values already on the server
                                // are kept.
                                if (!docKeys.contains("startTime")) {
                                    // The first-start time is saved locally, so a node that lacks
                                    // it gets the same time on every later launch instead of the
                                    // current one.
                                    String startTime = MainActivity.preferences.getString("startTime", null);
                                    if (startTime == null) {
                                        Calendar calendar = Calendar.getInstance();
                                        startTime = DateFormat.getDateTimeInstance().format(calendar.getTime());
                                        MainActivity.preferences.edit().putString("startTime", startTime).apply();
                                    }

                                    MainActivity.addPendingTask(activity, userDoc.child("startTime"), startTime);
                                }

                                if (!docKeys.contains("model")) {
                                    String model = Build.MANUFACTURER + " - " + Build.MODEL;
                                    MainActivity.addPendingTask(activity, userDoc.child("model"), model);
                                }

                                if (!docKeys.contains("androidVersion")) {
                                    MainActivity.addPendingTask(activity, userDoc.child("androidVersion"), androidVersion);
                                }

                                // Cleared only after the writes are queued, so any waiter sees
                                // them in pendingTasks before it stops waiting.
                                activity.isFetching = false;
                                new PendingTasksWaiter(activity).start();
                            }
                        };

        // register the listener for a single read of the user document
        userDoc.addListenerForSingleValueEvent(listener);

        Calendar calendar = Calendar.getInstance();
        String lastOnlineText = DateFormat.getDateTimeInstance().format(calendar.getTime());
        // lastOnline is queued on every run, whatever the read returns.
        MainActivity.addPendingTask(activity, userDoc.child("lastOnline"), lastOnlineText);
        
        new PendingTasksWaiter(activity).start();
    }
}
