package com.cyvorio.wallpapersapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.downloader.PRDownloader;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Serves the solid-colour samples of stubs/samples on 127.0.0.1 (a free port) as the catalogue's
 * images, and puts that catalogue into the database stand-in. Counts the requests of each path;
 * a path in holdFirst gets no answer to its first request for 8 s, one in cutShort only half its body.
 */
class SampleServer implements AutoCloseable {
    static final String[] COLOURS = {"red", "green", "blue"};
    final Map<String, Integer> requests = new ConcurrentHashMap<>();
    final Set<String> holdFirst = ConcurrentHashMap.newKeySet();
    final Set<String> cutShort = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    SampleServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool lets a held request sleep without blocking the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // merge counts atomically, so each of several concurrent requests sees its own count.
            int count = requests.merge(path, 1, Integer::sum);
            // Only the first request is held, so a retry is answered at once.
            if (count == 1 && holdFirst.contains(path)) {
                sleep(8000);
            }
            // All digits of the path form the number: /small/4.png gives 4, and 4 % 3 = 1 picks
            // green. A path without digits throws.
            int number = Integer.parseInt(path.replaceAll("\\D", ""));
            byte[] body = Files.readAllBytes(Paths.get("stubs/samples", COLOURS[number % 3] + ".png"));
            // The full length is announced, so a cut-short body ends short of that count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (cutShort.contains(path)) {
                    out.write(body, 0, body.length / 2);
                    out.flush();
                    // Throwing ends the exchange with only half the body sent.
                    throw new IllegalStateException("connection dropped half-way");
                }
                out.write(body);
            } catch (IOException e) {
                // the app cancelled the download
            }
        });
        server.start();
    }

    String url(int number, String size) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + size + "/" + number + ".png";
    }

    /** Replaces the database's contents with a catalogue of this many wallpapers. */
    SampleServer catalogue(int size) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // Clears the whole database first, so users and feedback from the previous test are
        // dropped as well.
        root.setValue(null);
        for (int i = 0; i < size; i++) {
            // Wallpaper i's preview and its full image share number i, and so share a colour.
            root.child("Wallpapers/" + i + "/small").setValue(url(i, "small"));
            root.child("Wallpapers/" + i + "/full").setValue(url(i, "full"));
        }
        return this;
    }

    /** What the database stand-in holds at path, read as the app reads it. */
    static Object read(String path) {
        // Arrays, because the listener can only change effectively final locals through them.
        Object[] value = new Object[1];
        boolean[] read = new boolean[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener runs on the main looper, which runUntil drives. If nothing comes within one
        // second, the result is null.
        runUntil(() -> read[0], 1000);
        return value[0];
    }

    /** Runs the main looper (and its clock) until the condition holds; false after timeoutMs. */
    static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Advances the looper clock 20 ms each turn, so posted delays and timeouts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Sleeping in real time lets downloads and the server move on between turns.
            sleep(20);
        }
        return false;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stops the server, the downloads and the app's threads that the test left running (the
     * connectivity watcher never ends), so that none posts into the next test's start.
     */
    @Override
    @SuppressWarnings("removal")
    public void close() {
        server.stop(0);
        PRDownloader.cancelAll();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getClass().getName();
            // Only threads whose class lives in the app's packages are stopped, so the runner's
            // own threads keep going.
            if (name.startsWith("app.") || name.startsWith("com.cyvorio.")) {
                thread.stop();
            }
        }
    }
}
