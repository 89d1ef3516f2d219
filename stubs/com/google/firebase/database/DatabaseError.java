// Stand-in for the Firebase Realtime Database client's error: the in-memory tree never cancels a
// read, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
