// Stand-in for Firebase Realtime Database (not served here): a location with an optional key
// ordering, an inclusive end key and a limit to the last N children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final boolean orderByKey;
    private final String endAtKey;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, boolean orderByKey, String endAtKey, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByKey = orderByKey;
        this.endAtKey = endAtKey;
        this.limitToLast = limitToLast;
    }

    public Query orderByKey() {
        return new Query(database, path, true, endAtKey, limitToLast);
    }

    public Query endAt(String key) {
        return new Query(database, path, orderByKey, key, limitToLast);
    }

    /**
     * A limit of zero or less means no limit in this stub, where the SDK throws
     * IllegalArgumentException.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderByKey, endAtKey, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    String getKeyOrNull() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    boolean sameAs(Query other) {
        return path.equals(other.path) && orderByKey == other.orderByKey
                && Objects.equals(endAtKey, other.endAtKey) && limitToLast == other.limitToLast;
    }

    /** The data this query sees now: the children up to the end key, then only the last N of them. */
    @SuppressWarnings("unchecked")
    Object view() {
        Object node = database.read(path);
        if (!(node instanceof Map) || (endAtKey == null && limitToLast <= 0)) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            // Children are cut by key order whether or not orderByKey() was called; that flag only
            // takes part in sameAs.
            if (endAtKey == null || FirebaseDatabase.KEY_ORDER.compare(e.getKey(), endAtKey) <= 0) children.add(e);
        }
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        TreeMap<String, Object> result = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> e : children) result.put(e.getKey(), e.getValue());
        return result.isEmpty() ? null : result;
    }
}
