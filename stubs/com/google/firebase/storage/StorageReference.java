// Stand-in for an unserved library (Firebase Storage): a file path in the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

/** Keys joined by '/' under the storage folder, read when used. */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder b = new StringBuilder(path);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(key);
        }
        return new StorageReference(b.toString());
    }

    /** Copies the file: or content: URI's bytes here; the upload runs on the main thread after this returns. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(uri, file());
    }

    /** A file: URI of the stored copy; fails when nothing was stored here. */
    public Task<Uri> getDownloadUrl() {
        File f = file();
        return f.isFile() ? Tasks.forResult(Uri.fromFile(f))
                : Tasks.forException(new FileNotFoundException("Object does not exist at location " + path));
    }

    private File file() {
        String dir = System.getProperty("firebase.storage.dir");
        if (dir == null) dir = new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath();
        return new File(dir, path);
    }
}
