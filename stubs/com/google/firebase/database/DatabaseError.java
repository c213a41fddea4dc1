// Stand-in for the Firebase Realtime Database client (stubs/): a read that failed.
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
