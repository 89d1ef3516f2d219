// Stand-in for the Firebase Realtime Database client (the real one talks to Google's servers and is
// not served here): one in-memory JSON tree per process that stores what is written and answers
// reads from it. Children are ordered as the server orders keys: integer keys first, by value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final Comparator<String> KEY_ORDER = Comparator
            .comparing((String key) -> key.matches("-?\\d{1,18}") ? 0 : 1)
            .thenComparing(key -> key.matches("-?\\d{1,18}") ? Long.parseLong(key) : 0L)
            .thenComparing(Comparator.naturalOrder());
    private static FirebaseDatabase instance;
    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    /**
     * Only a flag here: reads and writes ignore it, while the real client stops syncing with its
     * server.
     */
    private boolean online = true;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public synchronized void goOnline() {
        online = true;
    }

    public synchronized void goOffline() {
        online = false;
    }

    /** Not in the real client: tells a run whether the app has put the connection offline. */
    public synchronized boolean isOnline() {
        return online;
    }

    /** Stores a deep copy of value at path; null removes the node and the parents it leaves empty. */
    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) copy(value));
            }
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(key);
            if (!(next instanceof TreeMap)) {
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(key, next);
            }
            node = (TreeMap<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        } else {
            node.put(last, copy(value));
        }
    }

    /** A deep copy of the value at path, or null where nothing is stored. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            if (entry.getValue() != null) {
                copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
        }
        return copy.isEmpty() ? null : copy;
    }
}
