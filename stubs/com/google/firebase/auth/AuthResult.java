// Stand-in for an unserved library (Firebase Auth): the result of a sign-in.
package com.google.firebase.auth;

/** A successful sign-in; the app reads nothing from it. */
public interface AuthResult {
}
