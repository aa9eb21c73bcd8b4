// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served here):
// the value listener of a location or query.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
