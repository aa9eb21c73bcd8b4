// Stand-in for Firebase Realtime Database (not served here): an immutable copy of the data at a
// location or query when an event fired.
package com.google.firebase.database;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    /** The data as Map (children in key order), String, Long, Double or Boolean; null when absent. */
    @Nullable
    public Object getValue() {
        // Keys 0, 1, 2… stay a Map here, whereas the SDK returns such data as a List.
        return FirebaseDatabase.copy(value);
    }

    @Nullable
    public <T> T getValue(Class<T> valueType) {
        return Mapper.fromTree(value, valueType);
    }

    public DataSnapshot child(String pathString) {
        Object node = value;
        String childKey = key;
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            childKey = segment;
        }
        return new DataSnapshot(childKey, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
