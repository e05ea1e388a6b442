// Stand-in for an unserved library (Firebase Realtime Database): a location in the in-process tree,
// with writes, push keys and value listeners.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Random;

/** A path of keys joined by '/', "" for the root. Writes apply at once; callbacks are posted. */
public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static final int[] lastRandom = new int[12];
    private static long lastTime;

    private final FirebaseDatabase db;
    final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder b = new StringBuilder(path);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(key);
        }
        return new DatabaseReference(db, b.toString());
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A child with a new unique key; keys sort in the order they were made. */
    public DatabaseReference push() {
        return child(pushKey());
    }

    public Task<Void> setValue(Object value) {
        try {
            db.write(path, FirebaseDatabase.toNode(value));
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to write " + value + ": " + e.getMessage(), e);
        }
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        // Like a security rule: a write at or under a path named in firebase.database.denied is refused.
        for (String denied : System.getProperty("firebase.database.denied", "").split(",")) {
            if (!denied.isEmpty() && (path.equals(denied) || path.startsWith(denied + "/"))) {
                FirebaseDatabase.post(() -> listener.onComplete(new DatabaseError("Permission denied"), this));
                return;
            }
        }
        setValue(value);
        FirebaseDatabase.post(() -> listener.onComplete(null, this));
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    /** Called with the current data, then again after every change to it, until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    /** Removes the listener where it was added at this same path. */
    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    /** 8 characters of milliseconds then 12 random ones, all from an alphabet in ASCII order. */
    private static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now != lastTime) {
            lastTime = now;
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            // Same millisecond: count the random part up so the key still sorts after the last one.
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
