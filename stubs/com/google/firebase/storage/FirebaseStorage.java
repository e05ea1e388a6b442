// Stand-in for an unserved library (Firebase Storage): files kept in a local folder, the system property
// firebase.storage.dir, else java.io.tmpdir/firebase-storage.
package com.google.firebase.storage;

/** The one storage; its references name files under the folder. */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
