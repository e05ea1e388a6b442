// Stand-in for an unserved library (Firebase Realtime Database): a working in-process database. The data is
// one JSON tree held in memory, loaded from the JSON file named by the system property
// firebase.database.file (empty without it); nothing is written back to the file. Reads of the paths listed
// in firebase.database.denied (comma-separated), and writes at or under them, are refused, as by a security
// rule. Listeners and completion callbacks are posted to the main looper (LATENCY_MS later), never run
// inside the registering call.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The tree holds String, Boolean, Long, Double leaves and TreeMaps (in KEY_ORDER) of non-empty
 * children; it is never changed in place, so snapshots stay as they were taken.
 */
public class FirebaseDatabase {
    /** Maps app objects like Firebase: getters and public fields, no nulls written, unknown keys ignored. */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(MapperFeature.ALLOW_COERCION_OF_SCALARS, false)
            .configure(MapperFeature.USE_GETTERS_AS_SETTERS, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /** Children order: keys that are 32-bit integers first, numerically, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private final String file;
    private Object root;
    private final List<Registration> listeners = new ArrayList<>();

    private FirebaseDatabase(String file) {
        this.file = file;
        if (file != null) {
            try {
                root = toNode(MAPPER.readValue(new File(file), Object.class));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read firebase.database.file " + file, e);
            }
        }
    }

    /** A new database (old listeners dropped) whenever firebase.database.file names another file. */
    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty("firebase.database.file");
        if (instance == null || !Objects.equals(file, instance.file)) instance = new FirebaseDatabase(file);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Replaces the node at path (null removes it) and tells every persistent listener it altered. */
    synchronized void write(String path, Object node) {
        root = put(root, keys(path), 0, node);
        for (Registration r : new ArrayList<>(listeners)) {
            String p = r.ref.path;
            if (!p.isEmpty() && !path.isEmpty() && !p.equals(path)
                    && !p.startsWith(path + "/") && !path.startsWith(p + "/")) continue;
            Object now = read(p);
            if (!Objects.equals(now, r.last)) {
                r.last = now;
                deliver(r, now);
            }
        }
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener listener, boolean once) {
        // Like a security rule that refuses the read: paths named in firebase.database.denied (comma-separated).
        if (("," + System.getProperty("firebase.database.denied", "") + ",").contains("," + ref.path + ",")) {
            post(() -> listener.onCancelled(new DatabaseError("Permission denied")));
            return;
        }
        Registration r = new Registration(ref, listener);
        r.last = read(ref.path);
        if (!once) listeners.add(r);
        deliver(r, r.last);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        for (Registration r : new ArrayList<>(listeners)) {
            if (r.listener == listener && r.ref.path.equals(path)) {
                r.active = false;
                listeners.remove(r);
            }
        }
    }

    private static void deliver(Registration r, Object node) {
        DataSnapshot snapshot = new DataSnapshot(r.ref, node);
        post(() -> {
            if (r.active) r.listener.onDataChange(snapshot);
        });
    }

    /** Like a network round trip, answers come a little later: after the first frame, as on a device. */
    static final long LATENCY_MS = 50;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, LATENCY_MS);
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    /**
     * A written value as a tree node: whole numbers become Long, lists become maps keyed "0".."n-1",
     * nulls and empty maps vanish, ServerValue.TIMESTAMP becomes the current time, and any other
     * object is first turned into a map by its getters and public fields.
     */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (!(value instanceof Double || value instanceof Float || value instanceof BigDecimal))
                return ((Number) value).longValue();
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Map && ServerValue.TIMESTAMP.equals(value)) return System.currentTimeMillis();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) value) {
                Object child = toNode(o);
                if (child != null) map.put(String.valueOf(i), child);
                i++;
            }
        } else {
            return toNode(MAPPER.convertValue(value, Object.class));
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * A node as getValue() gives it: a List (null in the gaps) when all keys are integers 0 and up
     * and fewer than half are missing, otherwise a Map in key order; leaves as they are.
     */
    @SuppressWarnings("unchecked")
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        long max = -1;
        for (String key : map.keySet()) {
            Integer n = intKey(key);
            max = n == null || n < 0 ? Long.MAX_VALUE : Math.max(max, n);
        }
        if (max < 2L * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies((int) max + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet()) list.set(Integer.parseInt(e.getKey()), toPlain(e.getValue()));
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) result.put(e.getKey(), toPlain(e.getValue()));
        return result;
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) return null;
        long n = Long.parseLong(key);
        return n == (int) n ? (Integer) (int) n : null;
    }

    private static class Registration {
        final DatabaseReference ref;
        final ValueEventListener listener;
        Object last;
        boolean active = true;

        Registration(DatabaseReference ref, ValueEventListener listener) {
            this.ref = ref;
            this.listener = listener;
        }
    }
}
