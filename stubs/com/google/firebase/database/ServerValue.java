// Stand-in for an unserved library (Firebase Realtime Database): server-side placeholders.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/** TIMESTAMP is replaced by the current time in milliseconds when it is written. */
public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
