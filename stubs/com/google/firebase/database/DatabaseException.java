// Stand-in for an unserved library (Firebase Realtime Database): the database's runtime exception.
package com.google.firebase.database;

/** Thrown for a value that cannot be written or converted, and by DatabaseError.toException. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
