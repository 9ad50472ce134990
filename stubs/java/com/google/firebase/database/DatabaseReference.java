// Working replacement for the Firebase Realtime Database client (stubs/): a path in the JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.JsonFile;

import org.json.JSONException;

import java.io.IOException;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the database file and hands the snapshot of this path to the listener later on the
     * main looper, as the real client does; a missing or unreadable file cancels the listener.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot root;
                try {
                    root = new DataSnapshot(JsonFile.read(FirebaseDatabase.SETTING));
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                listener.onDataChange(root.child(path));
            }
        });
        return listener;
    }
}
