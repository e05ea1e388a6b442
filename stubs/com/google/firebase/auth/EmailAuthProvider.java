// Stand-in for an unserved library (Firebase Auth): builds email and password credentials.
package com.google.firebase.auth;

/** Credentials for FirebaseUser.reauthenticate. */
public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
