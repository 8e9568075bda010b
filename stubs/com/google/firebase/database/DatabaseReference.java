/*
 * Stand-in for the Firebase Realtime Database (a server, not served here): a place in the
 * in-memory tree. addChildEventListener(listener) registers a child listener and reports each
 * existing child to it; setValue reports an added or changed child to the parent's listeners.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final DatabaseReference parent;
    private final String key;
    private Object value;
    private final Map<String, DatabaseReference> children = new LinkedHashMap<>();
    private final List<ChildEventListener> listeners = new ArrayList<>();

    DatabaseReference(DatabaseReference parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    public synchronized DatabaseReference child(String name) {
        DatabaseReference child = children.get(name);
        if (child == null) {
            child = new DatabaseReference(this, name);
            children.put(name, child);
        }
        return child;
    }

    public void setValue(Object newValue) {
        boolean existed = value != null;
        // Setting null never reports onChildRemoved here, while Firebase removes the child and
        // reports it removed.
        value = newValue;
        if (parent != null) {
            parent.report(this, existed);
        }
    }

    private void report(DatabaseReference child, boolean changed) {
        String previous = previousKey(child);
        for (ChildEventListener listener : new ArrayList<>(listeners)) {
            if (changed) {
                listener.onChildChanged(new DataSnapshot(child.value), previous);
            } else {
                listener.onChildAdded(new DataSnapshot(child.value), previous);
            }
        }
    }

    /** Name of the child that holds a value before this one, or null for the first. */
    private synchronized String previousKey(DatabaseReference child) {
        String previous = null;
        for (DatabaseReference other : children.values()) {
            if (other == child) {
                break;
            }
            if (other.value != null) {
                previous = other.key;
            }
        }
        return previous;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        listeners.add(listener);
        for (DatabaseReference child : new ArrayList<>(children.values())) {
            if (child.value != null) {
                listener.onChildAdded(new DataSnapshot(child.value), previousKey(child));
            }
        }
        return listener;
    }
}
