/*
 * Holds one code string; SecretCodeActivity fills it through Firestore toObject.
 */
package com.syvemex.telenorquizusers;

class SecretCode {
    String id;

    public SecretCode() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
