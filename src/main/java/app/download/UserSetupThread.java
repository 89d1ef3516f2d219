package app.download;

import android.os.Build;

import c.e.d.n.a_2$a;
import c.e.d.n.v.t0;
import c.e.d.n.v.x0;

import com.cyvorio.wallpapersapp.MainActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Records this install's user document (start time, device, OS level, last online) and then waits
 * for those writes to finish.
 */
public class UserSetupThread extends Thread {

    public final MainActivity activity;

    public UserSetupThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        try {
            // Short pause before touching the database instance held by the activity.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        c.e.d.n.i database = this.activity.appInstance;
        database.a();
        c.e.d.n.v.n repo = database.c_4;
        c.e.d.n.v.a0 defaultInstance = c.e.d.n.v.a0.b;
        repo.o(new c.e.d.n.v.z(repo));

        // getting unique user id
        if (!MainActivity.preferences.contains("uuid")) {
            // The id is created once and reused on later launches; "unknown" is returned only if
            // the stored value disappears between the check and the read.
            MainActivity.preferences.edit().putString("uuid", UUID.randomUUID().toString()).apply();
        }
        String uuid = MainActivity.preferences.getString("uuid", "unknown");
        c.e.d.n.f_2 userDoc = this.activity.configLoader.a("Users").a(uuid);
        boolean canRegister = true;
        // Cleared only inside the snapshot callback, so PendingTasksWaiter keeps waiting until the
        // read has been delivered.
        activity.isFetching = true;
        c.e.d.n.r listener = new c.e.d.n.r() {
                            @Override
                            public void a(c.e.d.n.c_2 e) {

                            }

                            @Override
                            public void b(c.e.d.n.b_2 snapshot) {

                                // Collects the field names already present so existing values are
                                // never overwritten.
                                ArrayList<String> docKeys = new ArrayList<>();
                                Iterator<c.e.d.n.x.m> nodes = snapshot.a.iterator();
                                c.e.d.n.a_2 children = new c.e.d.n.a_2(snapshot, nodes);
                                a_2$a childIterator = new c.e.d.n.a_2$a(children);
                                while (childIterator.hasNext()) {
                                    c.e.d.n.b_2 child = (c.e.d.n.b_2) childIterator.next();
                                    docKeys.add(child.b.b());
                                }


                                String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
                                if (!docKeys.contains("startTime")) {
                                    // The first locally recorded start time is reused, so the
                                    // server and device keep the same value even if the earlier
                                    // write never landed.
                                    String startTime = MainActivity.preferences.getString("startTime", null);
                                    if (startTime == null) {
                                        Calendar calendar = Calendar.getInstance();
                                        startTime = DateFormat.getDateTimeInstance().format(calendar.getTime());
                                        MainActivity.preferences.edit().putString("startTime", startTime).apply();
                                    }

                                    MainActivity.addPendingTask(activity, userDoc.a("startTime"), startTime);
                                }

                                if (!docKeys.contains("model")) {
                                    String model = Build.MANUFACTURER + " - " + Build.MODEL;
                                    MainActivity.addPendingTask(activity, userDoc.a("model"), model);
                                }

                                if (!docKeys.contains("androidVersion")) {
                                    MainActivity.addPendingTask(activity, userDoc.a("androidVersion"), androidVersion);
                                }

                                activity.isFetching = false;
                                // A second waiter runs here because these writes may be queued
                                // after the first waiter has already started.
                                new PendingTasksWaiter(activity).start();
                            }
                        };

        // register the listener for a single read of the user document
        t0 registration = new t0(userDoc.a, new c.e.d.n.m(userDoc, listener), new c.e.d.n.v.b1.k(userDoc.b, userDoc.c_4));
        x0 manager = x0.b;
        // The listener is indexed under its own spec and, for a non-default spec, also under the
        // default spec for the same path, so both lookups find it.
        synchronized (manager.a) {
            List<c.e.d.n.v.j> registrations = manager.a.get(registration);
            if (registrations == null) {
                registrations = new ArrayList<>();
                manager.a.put(registration, registrations);
            }
            registrations.add(registration);
            if (!registration.f.b()) {
                c.e.d.n.v.b1.k defaultSpec = c.e.d.n.v.b1.k.a(registration.f.a);
                t0 defaultRegistration = new t0(registration.d, registration.e, defaultSpec);
                List<c.e.d.n.v.j> defaultRegistrations = manager.a.get(defaultRegistration);
                if (defaultRegistrations == null) {
                    defaultRegistrations = new ArrayList<>();
                    manager.a.put(defaultRegistration, defaultRegistrations);
                }
                defaultRegistrations.add(registration);
            }
            registration.c_4 = true;
            c.e.d.n.v.a1.m.b(!registration.g(), "");
            // Fails if this registration already has a manager assigned.
            c.e.d.n.v.a1.m.b(registration.b != null ? false : canRegister, "");
            registration.b = manager;
        }
        userDoc.a.o(new c.e.d.n.o(userDoc, registration));

        Calendar calendar = Calendar.getInstance();
        String lastOnlineText = DateFormat.getDateTimeInstance().format(calendar.getTime());
        // Written on every launch, unlike the fields above, which are set only when missing.
        MainActivity.addPendingTask(activity, userDoc.a("lastOnline"), lastOnlineText);
        
        new PendingTasksWaiter(activity).start();
    }
}
