// Working replacement for the Cloud Firestore client (stubs/): one collection of the JSON file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.JsonFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectionReference {
    private final String name;

    CollectionReference(String name) {
        this.name = name;
    }

    /**
     * Reads the collection's documents; an absent collection is empty, and a missing or unreadable
     * file fails the task. The task's listeners run later on the main looper.
     */
    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        try {
            JSONObject collection = JsonFile.read(FirebaseFirestore.SETTING).optJSONObject(name);
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            if (collection != null) {
                for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                    documents.add(new QueryDocumentSnapshot(collection.getJSONObject(ids.next())));
                }
            }
            source.setResult(new QuerySnapshot(documents));
        } catch (IOException | JSONException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
