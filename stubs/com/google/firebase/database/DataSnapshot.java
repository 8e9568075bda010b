/*
 * Stand-in for the Firebase Realtime Database (not served here): one child as read; a() is its
 * value.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object a() {
        return value;
    }
}
