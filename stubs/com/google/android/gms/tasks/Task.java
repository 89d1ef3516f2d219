// Stand-in for Play services' Task, as the Firebase Realtime Database stand-in returns it for a write.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final boolean complete;

    public Task(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
