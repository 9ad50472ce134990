// Working replacement for the Firebase Realtime Database client (stubs/): a node of the JSON tree.
package com.google.firebase.database;

import com.google.firebase.JsonFile;

import org.json.JSONObject;

public class DataSnapshot {
    /** A JSONObject, a plain value, or null where the node is absent. */
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** Follows a slash-separated path below this node. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
        }
        return new DataSnapshot(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return JsonFile.toObject(value, valueType);
    }
}
