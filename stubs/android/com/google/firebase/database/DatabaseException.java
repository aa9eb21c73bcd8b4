// Stand-in for Firebase Realtime Database (not served here): thrown when a value does not map
// to or from a class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
