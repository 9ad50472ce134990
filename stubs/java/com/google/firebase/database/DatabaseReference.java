// Working replacement for the Firebase Realtime Database client (stubs/): a path in the JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.JsonFile;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    /** The listeners added and not yet removed, each with the path that it listens to. */
    private static final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Hands the snapshot of this path to the listener later on the main looper, as the real client
     * does, and again at each change until the listener is removed.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.put(listener, path);
        new Handler(Looper.getMainLooper()).post(() -> deliver(listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /** For tests only: the file now holds other data, as when the data changes on the server. */
    public static void changedForTest() {
        for (ValueEventListener listener : new ArrayList<>(listeners.keySet())) {
            deliver(listener);
        }
    }

    /** For tests only: forgets the listeners of earlier tests. */
    public static void resetForTest() {
        listeners.clear();
    }

    /** Reads the database file; a missing or unreadable file cancels the listener. */
    private static void deliver(ValueEventListener listener) {
        String path = listeners.get(listener);
        if (path == null) {
            return;
        }
        DataSnapshot root;
        try {
            root = new DataSnapshot(JsonFile.read(FirebaseDatabase.SETTING));
        } catch (IOException | JSONException e) {
            listeners.remove(listener);
            listener.onCancelled(new DatabaseError(e.toString()));
            return;
        }
        listener.onDataChange(root.child(path));
    }
}
