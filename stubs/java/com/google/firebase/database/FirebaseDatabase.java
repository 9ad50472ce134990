// Working replacement for the Firebase Realtime Database client (stubs/; the real one isn't served
// here): the database is the JSON tree in the file that the system property "firebase.database" names.
package com.google.firebase.database;

public class FirebaseDatabase {
    /** The system property that names the JSON file holding the database. */
    public static final String SETTING = "firebase.database";
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
