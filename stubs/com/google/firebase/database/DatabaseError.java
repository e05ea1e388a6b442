// Stand-in for an unserved library (Firebase Realtime Database): a failed or cancelled operation.
package com.google.firebase.database;

/** Delivered for a read or write refused by firebase.database.denied; the in-process database fails no other way. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
