// Stand-in for an unserved library (Firebase Auth): one account of the plain sign-in service.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Objects;

/** An account; its changes stay in memory. */
public class FirebaseUser {
    private final String uid;
    private final String email;
    String password;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(String uid, String email, String password, String displayName, String photoUrl) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.displayName = displayName;
        this.photoUrl = photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** Succeeds when the credential holds this account's email and password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (email == null || !email.equalsIgnoreCase(credential.email))
            return Tasks.forException(new Exception("The credential is for another account."));
        if (!Objects.equals(password, credential.password))
            return Tasks.forException(new Exception("The password is invalid."));
        return Tasks.forResult(null);
    }

    /** Fails for a password shorter than 6 characters, as the service requires. */
    public Task<Void> updatePassword(String newPassword) {
        if (newPassword == null || newPassword.length() < 6)
            return Tasks.forException(new Exception("The password must be at least 6 characters."));
        password = newPassword;
        return Tasks.forResult(null);
    }

    /** Sets the display name and photo the request names; the others stay. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayNameSet) displayName = request.displayName;
        if (request.photoUriSet) photoUrl = request.photoUri;
        return Tasks.forResult(null);
    }
}
