// Stand-in for an unserved library (Firebase Auth): a change of display name and/or photo.
package com.google.firebase.auth;

import android.net.Uri;

/** Only the values set on the Builder are changed by FirebaseUser.updateProfile. */
public class UserProfileChangeRequest {
    String displayName;
    Uri photoUri;
    boolean displayNameSet;
    boolean photoUriSet;

    public static class Builder {
        private final UserProfileChangeRequest request = new UserProfileChangeRequest();

        public Builder setDisplayName(String displayName) {
            request.displayName = displayName;
            request.displayNameSet = true;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            request.photoUri = photoUri;
            request.photoUriSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return request;
        }
    }
}
