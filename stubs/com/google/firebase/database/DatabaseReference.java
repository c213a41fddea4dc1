// Stand-in for the Firebase Realtime Database client (stubs/): a path in the tree that
// FirebaseDatabase reads.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {
    private static final Set<ValueEventListener> listening = ConcurrentHashMap.newKeySet();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /**
     * Reads the tree and hands the snapshot at this path to the listener on the main looper, later,
     * as the real client does, unless it is removed by then; a missing or unreadable database goes
     * to onCancelled.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        listening.add(listener);
        try {
            File file = new File(System.getProperty("firebase.database"));
            DataSnapshot snapshot = new DataSnapshot(new JSONObject(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            for (String name : path.split("/")) {
                if (!name.isEmpty()) snapshot = snapshot.child(name);
            }
            final DataSnapshot found = snapshot;
            main.post(() -> {
                if (listening.contains(listener)) listener.onDataChange(found);
            });
        } catch (Exception e) {
            Log.w("FirebaseDatabase", "Cannot read the database", e);
            main.post(() -> {
                if (listening.contains(listener)) listener.onCancelled(new DatabaseError());
            });
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listening.remove(listener);
    }
}
