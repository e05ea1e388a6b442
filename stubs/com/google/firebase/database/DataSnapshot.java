// Stand-in for an unserved library (Firebase Realtime Database): an unchanging copy of the data at a
// location, read from listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Children come in key order; getValue(Class) maps to app classes by setters and fields. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    /** The data at a relative path ('/' separated); it does not exist when nothing is there. */
    public DataSnapshot child(String path) {
        Object n = node;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) n = n instanceof Map ? ((Map<?, ?>) n).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), n);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** String, Boolean, Long (whole numbers), Double, Map or List; null when nothing is there. */
    public Object getValue() {
        return FirebaseDatabase.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value == null) return null;
        if (valueType == String.class && !(value instanceof String))
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to String");
        try {
            return FirebaseDatabase.MAPPER.convertValue(value, valueType);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }
}
