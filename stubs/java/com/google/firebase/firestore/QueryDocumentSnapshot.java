// Working replacement for the Cloud Firestore client (stubs/): one document of a query.
package com.google.firebase.firestore;

import com.google.firebase.JsonFile;

import org.json.JSONObject;

public class QueryDocumentSnapshot {
    private final JSONObject data;

    QueryDocumentSnapshot(JSONObject data) {
        this.data = data;
    }

    public <T> T toObject(Class<T> valueType) {
        return JsonFile.toObject(data, valueType);
    }
}
