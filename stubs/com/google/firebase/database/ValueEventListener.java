// Stand-in for an unserved library (Firebase Realtime Database): the value listener.
package com.google.firebase.database;

/** Receives the data at a location, on the main thread. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
