// Stand-in for an unserved library (Firebase Auth), a plain sign-in service: the accounts come from the JSON
// file named by the system property firebase.auth.file, a JSON array of account objects:
//   [{"uid": "u1", "email": "a@example.com", "password": "secret1", "displayName": "A", "photoUrl": "https://..."}]
// (displayName and photoUrl may be left out). Without the property there are no accounts. Changes
// (password, profile) stay in memory. Tasks are completed ones; their listeners run on the main thread.
package com.google.firebase.auth;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The accounts and the one signed-in user (null when signed out). */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final String file;
    private final List<FirebaseUser> accounts = new ArrayList<>();
    private FirebaseUser currentUser;

    @SuppressWarnings("unchecked")
    private FirebaseAuth(String file) {
        this.file = file;
        if (file == null) return;
        try {
            for (Map<String, String> a : new ObjectMapper().readValue(new File(file), Map[].class)) {
                accounts.add(new FirebaseUser(a.get("uid"), a.get("email"), a.get("password"),
                        a.get("displayName"), a.get("photoUrl")));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read firebase.auth.file " + file, e);
        }
    }

    /** A new, signed-out service whenever firebase.auth.file names another file. */
    public static synchronized FirebaseAuth getInstance() {
        String file = System.getProperty("firebase.auth.file");
        if (instance == null || !Objects.equals(file, instance.file)) instance = new FirebaseAuth(file);
        return instance;
    }

    /** Succeeds when an account has this email (any case) and this password; fails saying why otherwise. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        for (FirebaseUser user : accounts) {
            if (user.getEmail() != null && user.getEmail().equalsIgnoreCase(email)) {
                if (!Objects.equals(user.password, password))
                    return Tasks.forException(new Exception("The password is invalid."));
                currentUser = user;
                return Tasks.forResult(new AuthResult() { });
            }
        }
        return Tasks.forException(new Exception("There is no account with this email address."));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's uid, or null. */
    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }
}
