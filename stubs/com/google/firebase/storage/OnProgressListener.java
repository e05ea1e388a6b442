// Stand-in for an unserved library (Firebase Storage): the upload progress listener.
package com.google.firebase.storage;

/** Called on the main thread as bytes are transferred. */
public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
