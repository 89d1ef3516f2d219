// Stand-in for the Firebase Realtime Database client's reference to one path of the tree that
// FirebaseDatabase keeps in memory. Listeners are called on the main looper, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The write is kept at once; the task is complete when it returns. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return new Task<>(true);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Answers even while offline; the real client answers offline only from data it has
        // cached.
        DataSnapshot snapshot = new DataSnapshot(getKey(), database.read(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
