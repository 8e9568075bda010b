/*
 * Stand-in for the Firebase Realtime Database (not served here): a failed read; getMessage() is its
 * message. The in-memory tree never fails, so nothing here makes one.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
