// Stand-in for an unserved library (Firebase Realtime Database): the NotNull marker on parameters.
package com.google.firebase.database.annotations;

/** Marks a value that is never null. */
public @interface NotNull {
}
