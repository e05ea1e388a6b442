// Stand-in for an unserved library (Firebase Auth): the result of a sign-in.
package com.google.firebase.auth;

/** The user who signed in. */
public interface AuthResult {
    FirebaseUser getUser();
}
