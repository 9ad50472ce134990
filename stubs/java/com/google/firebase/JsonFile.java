// Part of the working replacement for Firebase (Realtime Database and Cloud Firestore) in stubs/:
// reads the JSON file that a setting names and maps JSON objects onto the app's classes.
package com.google.firebase;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

public final class JsonFile {
    private JsonFile() {}

    /** Reads the JSON file whose path is in the system property {@code setting}. */
    public static JSONObject read(String setting) throws IOException, JSONException {
        String path = System.getProperty(setting);
        if (path == null) {
            throw new IOException("No data file: set the system property " + setting);
        }
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        return (JSONObject) new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
    }

    /**
     * Builds {@code type} by its no-argument constructor and sets each field named as a key of the
     * JSON object; keys without a field are skipped. A null or absent value gives null.
     */
    public static <T> T toObject(Object value, Class<T> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof JSONObject)) {
            return type.cast(value);
        }
        JSONObject json = (JSONObject) value;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Field field;
                try {
                    field = type.getDeclaredField(key);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                field.setAccessible(true);
                Object fieldValue = json.get(key);
                field.set(object, fieldValue == JSONObject.NULL ? null : fieldValue);
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalArgumentException("Can't map " + json + " onto " + type.getName(), e);
        }
    }
}
