// Stand-in for the Firebase Realtime Database client (stubs/): what a read hands its outcome to.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
