// Stand-in for an unserved library (Firebase Remote Config): the server's values are the JSON object in the
// file named by the system property firebase.remoteconfig.file. fetch reads that file (without the property
// nothing is fetched), activateFetched makes what was fetched the active values, and reads answer the
// active values first, then the in-app defaults.
package com.google.firebase.remoteconfig;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Reads of a key neither active nor defaulted give "" or false. */
public class FirebaseRemoteConfig {
    private static final List<String> TRUE = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static FirebaseRemoteConfig instance;

    private final String file;
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();
    private Map<String, Object> fetched;

    private FirebaseRemoteConfig(String file) {
        this.file = file;
    }

    /** A new client, with nothing fetched or active, whenever firebase.remoteconfig.file names another file. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        String file = System.getProperty("firebase.remoteconfig.file");
        if (instance == null || !Objects.equals(file, instance.file)) instance = new FirebaseRemoteConfig(file);
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    /** Reads the file's values, to be activated; the task fails when the file cannot be read. */
    @SuppressWarnings("unchecked")
    public Task<Void> fetch(long cacheExpirationSeconds) {
        if (file == null) return Tasks.forResult(null);
        try {
            fetched = new ObjectMapper().readValue(new File(file), Map.class);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Makes the fetched values the active ones; false when nothing was fetched since the last activation. */
    public boolean activateFetched() {
        if (fetched == null) return false;
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public String getString(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value.toString();
    }

    public boolean getBoolean(String key) {
        return TRUE.contains(getString(key).toLowerCase());
    }
}
