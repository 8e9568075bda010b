/*
 * Stand-in for the Firebase Realtime Database (not served here): told of a reference's children.
 * a: added, b: changed, c: moved.
 */
package com.google.firebase.database;

public interface ChildEventListener {

    void a(DataSnapshot snapshot, String previousChildName);

    void b(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void c(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
