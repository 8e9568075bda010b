/*
 * Stand-in for the Firebase Realtime Database (not served here): one child as read; getValue() is
 * its value.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
