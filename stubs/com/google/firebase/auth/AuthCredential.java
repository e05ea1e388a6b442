// Stand-in for an unserved library (Firebase Auth): an email and password to check an account with.
package com.google.firebase.auth;

/** Made by EmailAuthProvider.getCredential. */
public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
