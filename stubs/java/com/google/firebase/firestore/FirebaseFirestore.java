// Working replacement for the Cloud Firestore client (stubs/; the real one isn't served here): the
// collections are the top-level objects of the JSON file that the system property
// "firebase.firestore" names, each holding its documents by id.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    /** The system property that names the JSON file holding the collections. */
    public static final String SETTING = "firebase.firestore";
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
