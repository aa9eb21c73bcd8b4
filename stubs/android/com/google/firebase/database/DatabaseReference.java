// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, false, null, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) childPath.add(segment);
        }
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(database.nextPushId());
    }

    public String getKey() {
        return getKeyOrNull();
    }

    /** Stores the value: text, numbers, booleans, maps, lists or a bean (its getters or public fields). */
    public void setValue(Object value) {
        // This returns nothing here; the SDK's setValue and removeValue return a Task.
        database.write(path, Mapper.toTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }
}
