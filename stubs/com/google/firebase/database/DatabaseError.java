// Stand-in for an unserved library (Firebase Realtime Database): a failed or cancelled operation.
package com.google.firebase.database;

/** The in-process database never fails, so nothing creates one yet; listeners still name the type. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
